/*
 * Smooth Streaming media source that creates SmoothStreamingMediaPeriod objects in place of the
 * library's periods and handles connection errors on manifest loads separately. The nested factory
 * builds it from a media item and picks a manifest parser and that item's DRM session manager. The
 * factory passes a null manifest, so the manifest is fetched through the manifest data source
 * factory. Each period created is registered with the source so that later manifest updates and
 * releases reach it.
 */
package com.bitmovin.player.smoothstreaming

import com.bitmovin.player.deficiency.NetworkExceptions
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.Loader
import com.google.android.exoplayer2.upstream.ParsingLoadable
import java.io.IOException

internal class SmoothStreamingMediaSource : SsMediaSource {

    internal constructor(
        mediaItem: MediaItem,
        manifest: SsManifest?,
        manifestDataSourceFactory: DataSource.Factory?,
        manifestParser: ParsingLoadable.Parser<out SsManifest>?,
        chunkSourceFactory: SsChunkSource.Factory,
        compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
        drmSessionManager: DrmSessionManager,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        livePresentationDelayMs: Long
    ) : super(
        mediaItem,
        manifest,
        manifestDataSourceFactory,
        manifestParser,
        chunkSourceFactory,
        compositeSequenceableLoaderFactory,
        drmSessionManager,
        loadErrorHandlingPolicy,
        livePresentationDelayMs
    )

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long
    ): SmoothStreamingMediaPeriod {
        // Event dispatchers are created per period id, so events from this period carry its id.
        val mediaPeriod = SmoothStreamingMediaPeriod(
            manifest,
            chunkSourceFactory,
            mediaTransferListener,
            compositeSequenceableLoaderFactory,
            drmSessionManager,
            createDrmEventDispatcher(id),
            loadErrorHandlingPolicy,
            createEventDispatcher(id),
            manifestLoaderErrorThrower,
            allocator
        )
        // Registering the period lets the source forward refreshed manifests to it and release it
        // later.
        mediaPeriods.add(mediaPeriod)
        return mediaPeriod
    }

    // Connection errors keep retrying without counting towards the error limit
    override fun onLoadError(
        loadable: ParsingLoadable<SsManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int
    ): Loader.LoadErrorAction = if (NetworkExceptions.isConnectionError(error)) {
        // Connection failures, as classified by NetworkExceptions, get this fixed action whatever
        // errorCount is.
        NetworkExceptions.CONNECTION_ERROR_RETRY
    } else {
        // Every other error goes to the library handling, which consults the load error handling
        // policy and errorCount.
        super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)
    }

    internal class Factory(
        chunkSourceFactory: SsChunkSource.Factory,
        manifestDataSourceFactory: DataSource.Factory?
    ) : SsMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory) {

        override fun createMediaSource(mediaItem: MediaItem): SsMediaSource {
            // Throws IllegalStateException when the media item has no local configuration, because
            // the stream keys are read from it.
            val playbackProperties = checkNotNull(mediaItem.localConfiguration)
            val streamKeys = playbackProperties.streamKeys

            // A parser set on the factory is used as it is, even when stream keys are present;
            // only the default parser gets filtered.
            var parser = manifestParser
            if (parser == null) {
                parser = SsManifestParser()
                // With stream keys, for example one key selecting track 0 of element 0, the parsed
                // manifest is trimmed to those tracks; with no keys the full manifest is kept.
                parser = if (streamKeys.isNotEmpty()) {
                    FilteringManifestParser(parser, streamKeys)
                } else {
                    parser
                }
            }

            return SmoothStreamingMediaSource(
                mediaItem,
                null,
                manifestDataSourceFactory,
                parser,
                chunkSourceFactory,
                compositeSequenceableLoaderFactory,
                drmSessionManagerProvider.get(mediaItem),
                loadErrorHandlingPolicy,
                livePresentationDelayMs
            )
        }
    }
}
