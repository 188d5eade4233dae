// Stand-in for ExoPlayer's MediaPeriod (a media engine, not served here): one period's tracks and streams.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import java.io.IOException;

public interface MediaPeriod extends SequenceableLoader {
  interface Callback extends SequenceableLoader.Callback<MediaPeriod> {
    void onPrepared(MediaPeriod mediaPeriod);
  }

  void prepare(Callback callback, long positionUs);

  void maybeThrowPrepareError() throws IOException;

  TrackGroupArray getTrackGroups();

  long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
      boolean[] streamResetFlags, long positionUs);

  void discardBuffer(long positionUs, boolean toKeyframe);

  long readDiscontinuity();

  long seekToUs(long positionUs);

  long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
}
