/*
 * Wraps the ExoPlayer HLS sample stream wrapper so that a chunk load failing with a connection
 * error is retried with its error count reset, rather than being judged by the load error handling
 * policy. Every other error, and all other behaviour, falls through to the superclass unchanged.
 */
package com.bitmovin.player.hls;

import com.bitmovin.player.deficiency.NetworkExceptions;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.util.Map;

public class RetryResetSampleStreamWrapper extends HlsSampleStreamWrapper {


    /**
     * Passes every argument straight to the superclass; the subclass keeps no state of its own.
     */
    public RetryResetSampleStreamWrapper(String uid, int trackType, HlsSampleStreamWrapper.Callback callback, HlsChunkSource chunkSource, Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs, Format muxedAudioFormat, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, int metadataType) {
        super(uid,trackType,callback,chunkSource,overridingDrmInitData,allocator,positionUs,muxedAudioFormat,drmSessionManager,drmEventDispatcher,loadErrorHandlingPolicy,mediaSourceEventDispatcher,metadataType);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // RETRY_RESET_ERROR_COUNT makes the Loader retry and restart its error count, so repeated
        // connection failures do not build up toward the policy's retry limit; errorCount is not
        // consulted on this path.
        if (NetworkExceptions.isConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }
        // Any error that is not a connection error gets the inherited decision, exactly as without
        // this subclass.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

}
