/*
 * Extends the library's chunk sample stream so that chunk load failures classified as connection
 * errors are retried without limit, while every other load error keeps the base class's handling.
 */
package com.bitmovin.player.chunk

import com.bitmovin.player.deficiency.NetworkExceptions
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.SequenceableLoader
import com.google.android.exoplayer2.source.chunk.Chunk
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream
import com.google.android.exoplayer2.source.chunk.ChunkSource
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.Loader
import java.io.IOException

/**
 * All constructor arguments are forwarded unchanged to the base stream, and the class adds no
 * state of its own.
 */
class DrmAwareChunkSampleStream<T : ChunkSource>(
    primaryTrackType: Int,
    embeddedTrackTypes: IntArray?,
    embeddedTrackFormats: Array<Format>?,
    chunkSource: T,
    callback: SequenceableLoader.Callback<ChunkSampleStream<T>>,
    allocator: Allocator,
    positionUs: Long,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
) : ChunkSampleStream<T>(
    primaryTrackType,
    embeddedTrackTypes,
    embeddedTrackFormats,
    chunkSource,
    callback,
    allocator,
    positionUs,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
) {

    override fun onLoadError(
        loadable: Chunk,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        // Decides for each failed chunk load. A connection error, as judged by
        // NetworkExceptions.isConnectionError, gets a retry that also resets the error count, so
        // repeated connection errors never build up toward the policy's retry limit.
        return if (NetworkExceptions.isConnectionError(error)) {
            Loader.RETRY_RESET_ERROR_COUNT
        } else {
            // Any other IOException goes to the base class, which applies the load error handling
            // policy.
            super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)
        }
    }
}
