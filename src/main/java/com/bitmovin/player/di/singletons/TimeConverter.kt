package com.bitmovin.player.di.singletons

import com.bitmovin.player.media.HandlerUtils

internal fun secondsToEpochMillis(time: Double): Long {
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
