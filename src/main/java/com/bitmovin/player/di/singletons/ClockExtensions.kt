/*
 * Converts a TimeProvider reading to epoch milliseconds: elapsedRealtime plus the given offset, or
 * currentTime when the offset is null.
 */
package com.bitmovin.player.di.singletons

internal fun TimeProvider.toEpochMillis(elapsedRealtimeEpochOffset: Long?): Long {
    return elapsedRealtimeEpochOffset?.let { offset -> elapsedRealtime + offset } ?: currentTime
}
