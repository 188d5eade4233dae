/*
 * String shortcuts: Uri.parse performs no validation, while the URL constructor throws
 * MalformedURLException on an unknown protocol or malformed input.
 */
package com.bitmovin.player.di.singletons

import android.net.Uri
import java.net.URL

fun String.toUri(): Uri = Uri.parse(this)

fun String.toUrl(): URL = URL(this)
