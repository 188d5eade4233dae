// Stand-in for ExoPlayer's ExoTrackSelection (a media engine, not served here): a track selection with one selected track at a time.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import java.util.List;

public interface ExoTrackSelection extends TrackSelection {
  final class Definition {
    public final TrackGroup group;
    public final int[] tracks;
    public final int type;

    public Definition(TrackGroup group, int[] tracks, int type) {
      this.group = group;
      this.tracks = tracks;
      this.type = type;
    }
  }

  interface Factory {
    ExoTrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter,
        MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline);
  }

  /**
   * Only the selection queries and updateSelectedTrack are declared here; ExoPlayer's interface
   * also declares enable, disable, evaluateQueueSize and playback speed callbacks.
   */
  int getSelectedIndex();

  int getSelectedIndexInTrackGroup();

  Format getSelectedFormat();

  int getSelectionReason();

  void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
      List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators);
}
