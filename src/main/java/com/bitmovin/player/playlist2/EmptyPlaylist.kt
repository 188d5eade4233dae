/*
 * A playlist with no sources. Its add, remove and seek calls do nothing, and getSources always
 * returns the same empty list.
 */
package com.bitmovin.player.playlist2

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.source.InternalSource

internal object EmptyPlaylist : Playlist {

    override fun add(source: Source) = Unit
    override fun add(source: Source, index: Int) = Unit
    override fun remove(source: Source) = Unit
    override fun remove(index: Int) = Unit
    override fun seek(source: Source, time: Double) = Unit
    override fun getSources(): List<InternalSource> = EMPTY_SOURCES

    /**
     * One list instance is reused across calls.
     */
    private val EMPTY_SOURCES: List<InternalSource> = emptyList()
}
