/*
 * Helpers for lists of TimedItem kept sorted by startTime: ordered insertion, a test for whether
 * an item covers a time, and slicing by start time.
 */
package com.bitmovin.player.di.singletons

/**
 * Start is exclusive and end inclusive: an item from 10 to 20 is active at 11 through 20, but not
 * at 10.
 */
internal fun <T> TimedItem<T>.isActiveAt(time: Long): Boolean =
    (startTime + 1 <= time) && (time <= endTime)

internal fun <T> MutableList<TimedItem<T>>.insertSorted(item: TimedItem<T>) {
    val index = this.binarySearch(item, compareBy { it.startTime })
    when {
        // When several items share a start time, binarySearch may land on any of them, so their
        // order relative to one another is not fixed.
        index >= 0 -> this.add(index, item)
        else -> this.add(-(index + 1), item)
    }
}

/**
 * dropWhile and takeWhile give correct results only on a list sorted by startTime. Both ends are
 * inclusive: for starts 5, 10 and 15 with from 10 and toInclusive 15, the result is 10 and 15.
 */
internal fun <T> List<TimedItem<T>>.getEventsBetween(from: Long, toInclusive: Long): List<TimedItem<T>> {
    return this
        .dropWhile { it.startTime < from }
        .takeWhile { it.startTime <= toInclusive }
}
