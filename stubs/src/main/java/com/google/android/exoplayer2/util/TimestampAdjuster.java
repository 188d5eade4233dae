// Stand-in for ExoPlayer's TimestampAdjuster (a media engine, not served here): offsets sample timestamps.
package com.google.android.exoplayer2.util;

public final class TimestampAdjuster {
  private final long firstSampleTimestampUs;

  public TimestampAdjuster(long firstSampleTimestampUs) {
    this.firstSampleTimestampUs = firstSampleTimestampUs;
  }

  public long getFirstSampleTimestampUs() {
    return firstSampleTimestampUs;
  }
}
