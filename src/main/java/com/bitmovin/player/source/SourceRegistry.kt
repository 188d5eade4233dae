package com.bitmovin.player.source

import com.bitmovin.player.di2.PlaylistComponent

/**
 * Holds the InternalSource list. removeSource removes and addSourceAt inserts at an index. Being
 * Disposable, it is released by its owner.
 */
internal interface SourceRegistry : Disposable {
    /**
     * All the [InternalSource]s.
     */
    val sources: List<InternalSource>

    /**
     * Removes an [InternalSource] and detaches it.
     *
     * @param source The [InternalSource] to remove.
     */
    fun removeSource(source: InternalSource)

    /**
     * Adds an [InternalSource] at the given index.
     *
     * @param index The index.
     * @param source The [InternalSource] to add.
     */
    fun addSourceAt(source: InternalSource, index: Int)

    /**
     * Attaches the [PlaylistComponent] to every [InternalSource] from [sources].
     *
     * @param playbackSessionComponent The [PlaylistComponent] to attach to every [InternalSource] from [sources].
     */
    fun attachComponent(playbackSessionComponent: PlaylistComponent)
}
