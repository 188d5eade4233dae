package com.bitmovin.player.quality

/**
 * Removes, from the front of this list, _any_ leading element for which [applyFunction] is _true_.
 */
private inline fun <T> MutableIterable<T>.removeLeadingWhile(applyFunction: (T) -> Boolean): Boolean {
    var matched = false
    val iter = iterator()
    // Stops at the first element that does not match, so later matches stay in the list.
    while (iter.hasNext() && applyFunction(iter.next())) {
        matched = true
        iter.remove()
    }
    return matched
}

internal inline fun <T> MutableIterable<T>.removeLeading(applyFunction: (T) -> Boolean) =
    removeLeadingWhile(applyFunction)

private fun computeAverageInterval(list: List<Long>): Float {
    // A one-element list yields no deltas, and the average of an empty list is NaN; callers need
    // at least two elements.
    val intervalDelta = if (!list.iterator().hasNext()) {
        listOf()
    } else {
        mutableListOf<Long>().apply {
            var previous = list[0]
            // Example: [0, 40, 100] gives deltas [40, 60], averaging 50.
            for (i in 1..<list.size) {
                val delta = list[i] - previous
                add(delta)
                previous = list[i]
            }
        }
    }

    return intervalDelta.average().toFloat()
}

/**
 * Calculates the average distance in _unit_ between elements of this list
 * Used by the [FrameRateMonitor] to determine the frame rate at any given moment
 */
internal fun List<Long>.averageFrameInterval() = computeAverageInterval(this)
