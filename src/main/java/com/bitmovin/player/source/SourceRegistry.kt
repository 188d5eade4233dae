package com.bitmovin.player.source

import com.bitmovin.player.di2.PlaylistComponent

/**
 * Holds the InternalSource list. addSource appends and addSourceAt inserts at an index. Being
 * Disposable, it is released by its owner.
 */
interface SourceRegistry : Disposable {
    /**
     * All the [InternalSource]s.
     */
    val sources: List<InternalSource>

    /**
     * Adds an [InternalSource] as the last element.
     *
     * @param source The [InternalSource] to add.
     */
    fun addSource(source: InternalSource)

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
