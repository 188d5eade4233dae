// Stand-in helper for ExoPlayer's ChunkSampleStream and HlsSampleStreamWrapper (a media engine, not served here): their loading side; no chunks are loaded here, so the buffer stays at the position last given, and a failed chunk is retried as the load error policy says.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import java.io.IOException;

public abstract class BaseChunkLoader implements SequenceableLoader, Loader.Callback<Chunk> {
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private long positionUs;

  protected BaseChunkLoader(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long positionUs) {
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.positionUs = positionUs;
  }

  public void seekToUs(long positionUs) {
    this.positionUs = positionUs;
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
    // An error that is not retried is dropped here. In ExoPlayer's chunk streams it becomes fatal
    // unless the chunk source excludes the track.
    return LoadErrorActions.retryOr(Loader.DONT_RETRY, loadErrorHandlingPolicy, loadable.type, error, errorCount);
  }
}
