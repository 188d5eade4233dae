/*
 * Converts an Android Point to a Resolution, using x as width and y as height.
 */
package com.bitmovin.player.di.singletons

import android.graphics.Point

fun Point.toResolution() = Resolution(x, y)
