package com.bitmovin.player.di.singletons

/**
 * Calling schedule without a duration schedules a zero-length item.
 */
internal interface StateObservable<T> : MetadataTrack<T> {

    /**
     * Schedules a new state item in the metadata track.
     */
    fun schedule(data: T, start: Long, duration: Long = 0)

    fun cancel()
}
