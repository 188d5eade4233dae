// Stand-in for ExoPlayer's ChunkSampleStream (a media engine, not served here): the sample stream of one chunked track; no chunks are loaded here, so its buffer stays at the position it starts from.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import java.io.IOException;

public class ChunkSampleStream<T extends ChunkSource> implements SampleStream, SequenceableLoader,
    Loader.Callback<Chunk> {
  public final int primaryTrackType;
  private final T chunkSource;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private long positionUs;

  public ChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats,
      T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator,
      long positionUs, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
    this.primaryTrackType = primaryTrackType;
    this.chunkSource = chunkSource;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.positionUs = positionUs;
  }

  public T getChunkSource() {
    return chunkSource;
  }

  public void seekToUs(long positionUs) {
    this.positionUs = positionUs;
  }

  public void release() {
    chunkSource.release();
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public long getBufferedPositionUs() {
    return positionUs;
  }

  @Override
  public long getNextLoadPositionUs() {
    return positionUs;
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return false;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void reevaluateBuffer(long positionUs) {}

  @Override
  public void onLoadCompleted(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs) {}

  @Override
  public void onLoadCanceled(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, int errorCount) {
    long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
        new LoadErrorHandlingPolicy.LoadErrorInfo(loadable.type, error, errorCount));
    return retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY : Loader.createRetryAction(false, retryDelayMs);
  }
}
