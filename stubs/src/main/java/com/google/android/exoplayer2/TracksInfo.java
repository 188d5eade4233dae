// Stand-in for ExoPlayer's TracksInfo (a media engine, not served here): the track groups of a period.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Collections;
import java.util.List;

public final class TracksInfo {
  public static final TracksInfo EMPTY = new TracksInfo(Collections.emptyList());
  private final List<TrackGroupInfo> trackGroupInfos;

  public TracksInfo(List<TrackGroupInfo> trackGroupInfos) {
    // The caller's list is wrapped rather than copied, so later changes to it show through here,
    // whereas ExoPlayer stores an immutable copy.
    this.trackGroupInfos = Collections.unmodifiableList(trackGroupInfos);
  }

  public List<TrackGroupInfo> getTrackGroupInfos() {
    return trackGroupInfos;
  }

  public static final class TrackGroupInfo {
    private final TrackGroup trackGroup;
    private final int trackType;
    private final boolean[] trackSelected;

    public TrackGroupInfo(TrackGroup trackGroup, int[] trackSupport, int trackType, boolean[] trackSelected) {
      this.trackGroup = trackGroup;
      // trackSupport is dropped here, whereas ExoPlayer stores it.
      this.trackType = trackType;
      this.trackSelected = trackSelected.clone();
    }

    public TrackGroup getTrackGroup() {
      return trackGroup;
    }

    public int getTrackType() {
      return trackType;
    }

    public boolean isSelected() {
      for (boolean selected : trackSelected) {
        if (selected) return true;
      }
      return false;
    }
  }
}
