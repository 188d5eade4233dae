// Stand-in for ExoPlayer's MediaPeriod (a media engine, not served here): one period's tracks and streams.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

  /** The stream keys (group and track of the manifest) of the selected tracks, for downloading them. */
  default List<StreamKey> getStreamKeys(List<ExoTrackSelection> trackSelections) {
    // ExoPlayer's default returns an empty list; this one gives one key per selected track, with
    // period 0 and the group's index in getTrackGroups().
    List<StreamKey> streamKeys = new ArrayList<>();
    for (ExoTrackSelection selection : trackSelections) {
      int groupIndex = getTrackGroups().indexOf(selection.getTrackGroup());
      for (int i = 0; i < selection.length(); i++) {
        streamKeys.add(new StreamKey(groupIndex, selection.getIndexInTrackGroup(i)));
      }
    }
    return streamKeys;
  }
}
