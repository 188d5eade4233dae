/*
 * Defines how one URL string is chosen from a list of DASH base URLs.
 */
package com.bitmovin.player.dash

import com.google.android.exoplayer2.source.dash.manifest.BaseUrl

internal interface BaseUrlSelector {
    fun selectUrl(urls: List<BaseUrl>): String
}
