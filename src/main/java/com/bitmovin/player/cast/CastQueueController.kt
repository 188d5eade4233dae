/*
 * Drives the Cast receiver's media queue from the player: it loads a whole playlist through the
 * media loader, and it inserts or removes single queue items on the connected session's remote
 * media client. Each operation first looks up the connected cast session and does nothing when
 * none is connected. Inserted and removed items carry the JSON from createEventForwardingJson.
 * Removal relies on the source registry to map a player source to its cast item id.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.internalSources
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.di.singletons.DependencyCreator
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import javax.inject.Inject

internal class CastQueueController @Inject constructor(
    private val playerConfig: PlayerConfig,
    private val dependencyCreator: DependencyCreator,
    private val sourceProvider: SourceProvider,
    private val castContext: CastContext,
    private val castMediaLoader: CastMediaLoader,
    private val castSourcesMapper: CastSourceRegistry
) : Disposable {
    /**
     * Disposing also stops the media loader.
     */
    override fun dispose() {
        castMediaLoader.dispose()
    }

    fun loadPlaylist(
        playlistConfig: PlaylistConfig,
        playbackSpeed: Double,
        autoplay: Boolean? = null,
        startIndex: Int? = null,
        startOffset: Double? = null,
        forceLoadCall: Boolean = false
    ) {
        val currentSource = sourceProvider.activeSource
        castContext.getConnectedCastSession()?.let { session ->
            val sources = playlistConfig.internalSources()
            val remoteControlConfig = this.playerConfig.remoteControlConfig
            val autoplay = autoplay ?: this.playerConfig.playbackConfig.isAutoplayEnabled
            // When startIndex is null, the active source's position in the playlist is used;
            // indexOf gives -1 for a source that is not in the playlist, and coerceAtLeast turns
            // that into 0, so a playlist [A, B] with active source C starts at index 0.
            val startIndex = startIndex ?: playlistConfig.sources.indexOf(currentSource).coerceAtLeast(0)
            // Falls back to the active source's cast start offset, and stays null when there is no
            // active source or it has no options.
            val startOffset = startOffset ?: currentSource?.config?.options?.getCastStartOffset()

            castMediaLoader.loadMedia(
                session = session,
                mediaSources = sources,
                remoteControlConfig = remoteControlConfig,
                autoplay = autoplay,
                playbackSpeed = playbackSpeed,
                startIndex = startIndex,
                startTime = startOffset,
                forceLegacyMediaLoader = forceLoadCall
            )
        }
    }

    fun insertQueueItem(source: InternalSource, index: Int) {
        castContext.getConnectedCastSession()?.remoteMediaClient?.let { client ->
            val mediaInfo = dependencyCreator.createSourceItem(
                sourceConfig = source.config,
                remoteControlConfig = playerConfig.remoteControlConfig
            ).buildMediaInfo(googleCastReceiverVersion = CastReceiverVersion.V3)

            val mediaQueueItem = MediaQueueItem.Builder(mediaInfo)
                .build()

            // The receiver queue's item id at index is read at call time, and the new item is
            // passed as the one to insert before it.
            client.queueInsertItems(
                arrayOf(mediaQueueItem),
                client.mediaQueue.itemIdAtIndex(index),
                createEventForwardingJson()
            )
        }
    }

    fun removeQueueItem(source: Source) {
        val client = castContext.getConnectedCastSession()?.remoteMediaClient ?: return
        // Sends no request when the registry holds no cast item id for this source.
        val sourceCastItemId = castSourcesMapper.getCastItemId(source) ?: return
        client.queueRemoveItem(
            sourceCastItemId,
            createEventForwardingJson()
        )
    }
}
