/*
 * Raises a configured time-changed interval to at least 25 milliseconds converted to seconds.
 * Larger values pass through unchanged.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds

internal fun Double.toTimeChangedInterval(): Double {
    return coerceIntervalAtLeastMinimum(this)
}

private fun coerceIntervalAtLeastMinimum(timeChangedEventInterval: Double): Double {
    return timeChangedEventInterval.coerceAtLeast(
        25L.toSeconds(),
    )
}
