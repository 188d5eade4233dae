/*
 * Passes every MetadataTrack call on to a fixed list of child tracks, in list order, so a group of
 * schedules can be driven as one.
 */
package com.bitmovin.player.di.singletons

internal class CompositeSchedule<T>(
    private val schedules: List<MetadataTrack<T>>
) : MetadataTrack<T> {
    private var listener: ((Long, T) -> Unit)? = null

    override fun advanceTo(time: Long) = schedules.forEach { it.advanceTo(time) }
    override fun seekTo(time: Long) = schedules.forEach { it.seekTo(time) }
    override fun disable() = schedules.forEach { it.disable() }
    override fun enable() = schedules.forEach { it.enable() }
    override fun setListener(listener: ((Long, T) -> Unit)?) {
        this.listener = listener
        // Every child gets the same listener, so callbacks from all children reach one function;
        // passing null clears it on every child.
        schedules.forEach { it.setListener(listener) }
    }

    override fun reset() = schedules.forEach { it.reset() }
}
