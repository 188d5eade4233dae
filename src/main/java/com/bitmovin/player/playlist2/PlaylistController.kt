package com.bitmovin.player.playlist2

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.cast.CastQueueController
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.LocalSourceLoader
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.source.SourceRegistry
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject

/**
 * The default implementation of the Playlist interface which implements all necessary behavior to
 * react to any change in the playlist. This includes updating the [sourceRegistry] as well as adding
 * or removing sources from the [localSourceLoader] and, if present, the [remoteSourceLoader].
 *
 * Seeking uses the [remotePlaybackService] when [store.getVolumeStore().connectionState] is
 * [ConnectionState.Connected] and the [localPlaybackService] otherwise.
 * [remoteSourceLoader] and [remotePlaybackService] may be null.
 */
internal class PlaylistController @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceRegistry: SourceRegistry,
    private val sourceProvider: SourceProvider,
    private val localSourceLoader: LocalSourceLoader,
    private val remoteSourceLoader: CastQueueController?,
    private val localPlaybackService: PlaybackService,
    private val remotePlaybackService: PlaybackService?,
) : Playlist {

    override fun getSources(): List<InternalSource> {
        return sourceProvider.sources
    }

    override fun add(source: Source) {
        // Appending uses lastIndex + 1, which equals the current size; with three sources the new
        // one goes to index 3.
        add(source, sourceProvider.sources.lastIndex + 1)
    }

    override fun add(source: Source, index: Int) {
        // The cast runs before the checks, so a Source that is not an InternalSource throws even
        // when the add is then ignored.
        val internalSource = source as InternalSource

        if (sourceProvider.sources.isEmpty()) {
            // Adding sources to an empty playlist is not supported
            return
        }

        // Valid insert positions run from 0 to size inclusive; size appends at the end.
        if (index < 0 || index > sourceProvider.sources.lastIndex + 1) {
            // We cannot add items at invalid indices
            return
        }

        // Registry, local loader and the optional remote queue all receive the same index, so
        // their orders stay aligned.
        sourceRegistry.addSourceAt(internalSource, index)
        localSourceLoader.addSource(internalSource, index)
        remoteSourceLoader?.insertQueueItem(internalSource, index)
    }

    override fun remove(source: Source) {
        // indexOf gives -1 for a source not in the playlist, which makes the call a no-op.
        val index = sourceProvider.sources.indexOf(source)
        if (index != -1) {
            removeSource(source, index)
        }
    }

    override fun remove(index: Int) {
        if (index < 0 || index > sourceProvider.sources.lastIndex) {
            // We cannot remove items at invalid indices
            return
        }

        removeSource(sourceProvider.sources[index], index)
    }

    override fun seek(source: Source, time: Double) {
        // Only a Connected state routes to the remote service; if that service is null, the seek
        // is dropped.
        if (store.getVolumeStore().connectionState.value == ConnectionState.Connected) {
            remotePlaybackService?.seekToSource(source as InternalSource, time)
        } else {
            localPlaybackService.seekToSource(source as InternalSource, time)
        }
    }

    /**
     * Removes a [source] from all relevant classes. Will cause that [source] to not exist anymore.
     * In particular:
     * - It will remove [source] from the [sourceRegistry].
     * - It will remove [source] at [index] from the [localSourceLoader].
     * - It will remove [source] from the [remoteSourceLoader], if present.
     *
     * [source] must match the source at [index].
     *
     * Function is a no-op if [source.isActive] is true.
     */
    private fun removeSource(source: Source, index: Int) {
        if (source.isActive) {
            // We cannot remove the currently active source.
            return
        }

        val internalSource = source as InternalSource

        // Nothing is removed when the source is active, because that check returns before any of
        // these calls.
        sourceRegistry.removeSource(internalSource)
        localSourceLoader.removeSource(internalSource, index)
        remoteSourceLoader?.removeQueueItem(source)
    }
}
