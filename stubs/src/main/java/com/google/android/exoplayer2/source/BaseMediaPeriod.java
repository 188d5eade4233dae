// Stand-in helper for ExoPlayer's media periods (a media engine, not served here): what the stand-in's periods share: no discontinuities, seeks to the position asked and, unless a period makes sample streams, track selections that make none.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

abstract class BaseMediaPeriod implements MediaPeriod {
  @Override
  public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
      boolean[] streamResetFlags, long positionUs) {
    return positionUs;
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {}

  @Override
  public long readDiscontinuity() {
    return C.TIME_UNSET;
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    return positionUs;
  }
}
