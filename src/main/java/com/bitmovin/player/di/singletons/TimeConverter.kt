package com.bitmovin.player.di.singletons

import com.bitmovin.player.media.HandlerUtils
import com.google.android.exoplayer2.C

/**
 * Seconds to microseconds in whole milliseconds, the unit of the metadata schedules: 1.2345 becomes
 * 1_234_000.
 */
internal fun secondsToMicros(time: Double): Long {
    return time.secondsToLong().wholeSecondsToMillis()
}

/**
 * Example: 3 becomes 3000.
 */
internal fun Long.wholeSecondsToMillis(): Long {
    return this * 1000
}

internal fun Double.secondsToLong(): Long {
    return HandlerUtils.secondsToMillis(this)
}

/**
 * Integer division truncates, so 1999 becomes 1.
 */
internal fun Long.millisToWholeSeconds(): Long = this / 1000

internal fun Long.millisToSeconds(): Double {
    return HandlerUtils.millisToSeconds(this)
}

/**
 * Microseconds to seconds: 2_500_000 becomes 2.5.
 */
internal fun Long.usToSeconds(): Double {
    return HandlerUtils.microsToSeconds(this)
}

/**
 * Seconds to microseconds, truncated like [secondsToLong]: 1.5 becomes 1_500_000.
 */
internal fun Double.secondsToMicroseconds(): Long {
    return (this * 1_000_000.0).toLong()
}

/**
 * C.TIME_UNSET and C.TIME_END_OF_SOURCE pass through unchanged.
 */
internal fun Long.msToUs(): Long {
    return C.msToUs(this)
}
