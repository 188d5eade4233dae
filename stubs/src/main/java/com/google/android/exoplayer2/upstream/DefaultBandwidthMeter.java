// Stand-in for ExoPlayer's DefaultBandwidthMeter (a media engine, not served here): estimates the bitrate from the network transfers it is told about.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
  public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;
  private static final int ELAPSED_MILLIS_FOR_ESTIMATE = 2000;
  private static final int BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024;

  protected long bitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;
  protected SlidingPercentile slidingPercentile = new SlidingPercentile(2000);
  private int streamCount;
  private long sampleStartTimeMs;
  private long sampleBytesTransferred;
  private long totalElapsedTimeMs;
  private long totalBytesTransferred;

  public DefaultBandwidthMeter() {}

  @Override
  public synchronized long getBitrateEstimate() {
    return bitrateEstimate;
  }

  @Override
  public TransferListener getTransferListener() {
    return this;
  }

  @Override
  public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

  @Override
  public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    // Every network transfer is counted here, while ExoPlayer also leaves out transfers flagged as
    // possibly not using full network speed.
    if (isNetwork) {
      if (streamCount++ == 0) {
        sampleStartTimeMs = SystemClock.elapsedRealtime();
      }
    }
  }

  @Override
  public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
    if (isNetwork) {
      sampleBytesTransferred += bytes;
    }
  }

  @Override
  public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    // An end with no started network transfer is silently ignored here, unlike ExoPlayer, which
    // fails a state check.
    if (!isNetwork || streamCount <= 0) {
      return;
    }
    long nowMs = SystemClock.elapsedRealtime();
    int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
    totalElapsedTimeMs += sampleElapsedTimeMs;
    totalBytesTransferred += sampleBytesTransferred;
    if (sampleElapsedTimeMs > 0) {
      float bitsPerSecond = (sampleBytesTransferred * 8000f) / sampleElapsedTimeMs;
      slidingPercentile.addSample((int) Math.sqrt(sampleBytesTransferred), bitsPerSecond);
      if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE
          || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
        bitrateEstimate = (long) slidingPercentile.getPercentile(0.5f);
      }
    }
    if (--streamCount > 0) {
      sampleStartTimeMs = nowMs;
    }
    sampleBytesTransferred = 0;
  }
}
