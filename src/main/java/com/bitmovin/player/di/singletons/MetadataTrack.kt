package com.bitmovin.player.di.singletons

/**
 * Declares the time-driven controls of a metadata track: advance, seek, enable or disable, reset,
 * and a single listener that receives a time and an item.
 */
internal interface MetadataTrack<T> {
    fun advanceTo(time: Long)
    fun setListener(listener: ((Long, T) -> Unit)?)
    fun reset()
    fun seekTo(time: Long)
    fun disable()
    fun enable()
}
