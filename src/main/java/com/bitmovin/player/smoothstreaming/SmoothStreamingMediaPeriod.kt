/*
 * Smooth Streaming media period that keeps the library's track selection and loading but builds
 * its own sample streams. For each selected track it finds the stream element and asks the chunk
 * source factory for a chunk source. It then wraps that source in a DRM-aware chunk sample stream,
 * which reports back to this period as its callback. The manifest, DRM manager, dispatchers and
 * allocator come from the constructor and are shared by every stream built here.
 */
package com.bitmovin.player.smoothstreaming

import com.bitmovin.player.chunk.DrmAwareChunkSampleStream
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoaderErrorThrower
import com.google.android.exoplayer2.upstream.TransferListener

internal class SmoothStreamingMediaPeriod(
    manifest: SsManifest,
    chunkSourceFactory: SsChunkSource.Factory,
    transferListener: TransferListener?,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    manifestLoaderErrorThrower: LoaderErrorThrower,
    allocator: Allocator,
) : SsMediaPeriod(
    manifest,
    chunkSourceFactory,
    transferListener,
    compositeSequenceableLoaderFactory,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    manifestLoaderErrorThrower,
    allocator
) {

    override fun buildSampleStream(
        selection: ExoTrackSelection,
        positionUs: Long
    ): ChunkSampleStream<SsChunkSource> {
        // The library builds one track group per stream element in manifest order, so a group's
        // position is also its stream element index. The selection must therefore come from this
        // period's trackGroups.
        val streamElementIndex = trackGroups.indexOf(selection.trackGroup)
        val chunkSource = chunkSourceFactory.createChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            streamElementIndex,
            selection,
            transferListener
        )

        // The element's track type, such as audio, video or text, becomes the stream's primary
        // track type.
        val streamElementType = manifest.streamElements[streamElementIndex].type

        return DrmAwareChunkSampleStream(
            primaryTrackType = streamElementType,
            embeddedTrackTypes = null,
            embeddedTrackFormats = null,
            chunkSource = chunkSource,
            callback = this,
            allocator = allocator,
            positionUs = positionUs,
            drmSessionManager = drmSessionManager,
            drmEventDispatcher = drmEventDispatcher,
            loadErrorHandlingPolicy = loadErrorHandlingPolicy,
            mediaSourceEventDispatcher = mediaSourceEventDispatcher
        )
    }
}
