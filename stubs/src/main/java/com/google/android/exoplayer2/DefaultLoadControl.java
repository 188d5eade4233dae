// Stand-in for ExoPlayer's DefaultLoadControl (a media engine, not served here): buffer bounds in time.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {
  private final DefaultAllocator allocator;
  protected long minBufferUs;
  protected long maxBufferUs;
  protected long bufferForPlaybackUs;
  protected long bufferForPlaybackAfterRebufferUs;
  private long backBufferUs;
  private boolean isLoading;

  protected DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
      int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
      boolean prioritizeTimeOverSizeThresholds, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
    // targetBufferBytes, prioritizeTimeOverSizeThresholds and retainBackBufferFromKeyframe are
    // ignored here, unlike ExoPlayer, which uses them.
    this.allocator = allocator;
    this.minBufferUs = C.msToUs(minBufferMs);
    this.maxBufferUs = C.msToUs(maxBufferMs);
    this.bufferForPlaybackUs = C.msToUs(bufferForPlaybackMs);
    this.bufferForPlaybackAfterRebufferUs = C.msToUs(bufferForPlaybackAfterRebufferMs);
    this.backBufferUs = C.msToUs(backBufferDurationMs);
  }

  public long getBackBufferDurationUs() {
    return backBufferUs;
  }

  public void setBackBufferDurationUs(long backBufferDurationUs) {
    this.backBufferUs = backBufferDurationUs;
  }

  public void reset(boolean resetAllocator) {
    isLoading = false;
    if (resetAllocator) {
      allocator.reset();
    }
  }

  /** Loads until the buffer holds maxBufferUs, then waits until it drops under minBufferUs. */
  @Override
  public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
    long minUs = minBufferUs;
    if (playbackSpeed > 1) {
      minUs = Math.min((long) (minUs * playbackSpeed), maxBufferUs);
    }
    minUs = Math.max(minUs, 500_000);
    // Buffered bytes never stop loading here; ExoPlayer's class also stops once its target buffer
    // size is reached.
    if (bufferedDurationUs < minUs) {
      isLoading = true;
    } else if (bufferedDurationUs >= maxBufferUs) {
      isLoading = false;
    }
    return isLoading;
  }
}
