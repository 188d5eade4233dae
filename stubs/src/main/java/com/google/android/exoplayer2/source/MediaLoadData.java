// Stand-in for ExoPlayer's MediaLoadData (a media engine, not served here): what a load carried.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/**
 * Lacks the track selection reason and data that ExoPlayer's MediaLoadData carries.
 */
public final class MediaLoadData {
  public final int dataType;
  public final int trackType;
  public final Format trackFormat;
  public final long mediaStartTimeMs;
  public final long mediaEndTimeMs;

  public MediaLoadData(int dataType, int trackType, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
    this.dataType = dataType;
    this.trackType = trackType;
    this.trackFormat = trackFormat;
    this.mediaStartTimeMs = mediaStartTimeMs;
    this.mediaEndTimeMs = mediaEndTimeMs;
  }
}
