/*
 * Builds an HLS media source whose periods are CustomHlsMediaPeriod objects rather than the stock
 * HLS period. Factory2.createMediaSource gathers the factory's settings, narrows playlist parsing
 * to the item's stream keys when it has any, creates a playlist tracker and passes everything
 * through PlayerHlsMediaSource into HlsMediaSource. Once that source is in use, the player calls
 * createPeriod, which hands the same stored components to each new period.
 */
package com.bitmovin.player.hls

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * HLS media source that hands out CustomHlsMediaPeriod instances; every constructor argument is
 * passed unchanged to HlsMediaSource.
 */
internal class PlayerHlsMediaSource(
    mediaItem: MediaItem,
    dataSourceFactory: HlsDataSourceFactory,
    extractorFactory: HlsExtractorFactory,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    drmSessionManager: DrmSessionManager,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    playlistTracker: HlsPlaylistTracker,
    elapsedRealTimeOffsetMs: Long,
    allowChunklessPreparation: Boolean,
    metadataType: Int,
    useSessionKeys: Boolean,
) : HlsMediaSource(
    mediaItem,
    dataSourceFactory,
    extractorFactory,
    compositeSequenceableLoaderFactory,
    drmSessionManager,
    loadErrorHandlingPolicy,
    playlistTracker,
    elapsedRealTimeOffsetMs,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
) {

    // Creates the player's own media period instead of the default one.
    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): MediaPeriod {
        // Each period gets event dispatchers bound to its own id, so load and DRM events are
        // reported for that period. The transfer listener and player id are read from the base
        // source, which holds them once it has been prepared.
        return CustomHlsMediaPeriod(
            extractorFactory,
            playlistTracker,
            dataSourceFactory,
            mediaTransferListener,
            drmSessionManager,
            createDrmEventDispatcher(id),
            loadErrorHandlingPolicy,
            createEventDispatcher(id),
            allocator,
            compositeSequenceableLoaderFactory,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys,
            playerId
        )
    }

    /**
     * Repeats the base factory's creation steps so that the media source it returns is a
     * PlayerHlsMediaSource.
     */
    class Factory2(hlsDataSourceFactory: HlsDataSourceFactory) : Factory(hlsDataSourceFactory) {
        override fun createMediaSource(mediaItem: MediaItem): HlsMediaSource {
            // Kotlin's checkNotNull throws IllegalStateException when the item has no local
            // configuration, so an item without a playback URI fails here.
            val localConfiguration = checkNotNull(mediaItem.localConfiguration)
            val streamKeys: List<StreamKey> = localConfiguration.streamKeys
            // Works on a local copy, so wrapping the parser factory affects only this media source
            // and leaves the factory's field unchanged.
            var playlistParserFactory = playlistParserFactory

            // With an empty key list the parser factory is used as it is. With, say, two stream
            // keys, parsed playlists are filtered down to those two renditions.
            if (!streamKeys.isEmpty()) {
                playlistParserFactory =
                    FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys)
            }

            // A new tracker is built for every media source, using the filtering parser factory
            // when one was made. The DRM session manager is looked up per media item.
            return PlayerHlsMediaSource(
                mediaItem,
                hlsDataSourceFactory,
                extractorFactory,
                compositeSequenceableLoaderFactory,
                drmSessionManagerProvider[mediaItem],
                loadErrorHandlingPolicy,
                playlistTrackerFactory.createTracker(
                    hlsDataSourceFactory, loadErrorHandlingPolicy,
                    playlistParserFactory
                ),
                elapsedRealTimeOffsetMs,
                allowChunklessPreparation,
                metadataType,
                useSessionKeys,
            )
        }
    }
}
