// Stand-in for ExoPlayer's FixedTrackSelection (a media engine, not served here): one track, always.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import java.util.List;

final class FixedTrackSelection extends BaseTrackSelection {
  FixedTrackSelection(TrackGroup group, int track, int type) {
    super(group, new int[] {track}, type);
  }

  @Override
  public int getSelectedIndex() {
    return 0;
  }

  @Override
  public int getSelectionReason() {
    return C.SELECTION_REASON_UNKNOWN;
  }

  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
      List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {}
}
