/*
 * Pairs data with a start time and derives its end time from start plus duration.
 */
package com.bitmovin.player.di.singletons

internal class TimedItem<T>(val data: T, val startTime: Long, private val duration: Long) {

    val endTime: Long = startTime + duration
}
