// Stand-in for ExoPlayer's ChunkSampleStream (a media engine, not served here): the sample stream of one chunked track; no chunks are loaded here, so its buffer stays at the position it starts from.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class ChunkSampleStream<T extends ChunkSource> extends BaseChunkLoader implements SampleStream {
  public final int primaryTrackType;
  private final T chunkSource;

  public ChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats,
      T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator,
      long positionUs, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
    super(loadErrorHandlingPolicy, positionUs);
    this.primaryTrackType = primaryTrackType;
    this.chunkSource = chunkSource;
  }

  public T getChunkSource() {
    return chunkSource;
  }

  public void release() {
    chunkSource.release();
  }

  /**
   * Always false in this stub, since no samples are ever loaded; ExoPlayer's ChunkSampleStream
   * reports ready once buffered samples are available or loading has finished.
   */
  @Override
  public boolean isReady() {
    return false;
  }
}
