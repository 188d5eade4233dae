/*
 * Measures the distance between resolutions: 1280x720 to 1920x1080 gives 640+360=1000.
 */
package com.bitmovin.player.di.singletons

import kotlin.math.abs

fun Resolution.manhattanDistance(other: Resolution): Int =
    abs(width - other.width) + abs(height - other.height)
