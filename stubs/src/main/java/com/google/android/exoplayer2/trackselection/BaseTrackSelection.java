// Stand-in for ExoPlayer's BaseTrackSelection (a media engine, not served here): the selected formats of a group, highest bitrate first.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Arrays;

public abstract class BaseTrackSelection implements ExoTrackSelection {
  protected final TrackGroup group;
  protected final int length;
  protected final int[] tracks;
  protected final Format[] formats;
  private final int type;

  public BaseTrackSelection(TrackGroup group, int[] tracks, int type) {
    this.group = group;
    // In this stub, an empty tracks array is accepted; ExoPlayer's constructor rejects it with a
    // failed state check.
    this.length = tracks.length;
    this.type = type;
    Format[] sorted = new Format[length];
    for (int i = 0; i < length; i++) {
      sorted[i] = group.getFormat(tracks[i]);
    }
    Arrays.sort(sorted, (a, b) -> b.bitrate - a.bitrate);
    this.formats = sorted;
    this.tracks = new int[length];
    for (int i = 0; i < length; i++) {
      this.tracks[i] = group.indexOf(sorted[i]);
    }
  }

  @Override
  public final int getType() {
    return type;
  }

  @Override
  public final TrackGroup getTrackGroup() {
    return group;
  }

  @Override
  public final int length() {
    return tracks.length;
  }

  @Override
  public final Format getFormat(int index) {
    return formats[index];
  }

  @Override
  public final int getIndexInTrackGroup(int index) {
    return tracks[index];
  }

  @Override
  public final int indexOf(Format format) {
    for (int i = 0; i < length; i++) {
      if (formats[i] == format) {
        return i;
      }
    }
    return C.INDEX_UNSET;
  }

  @Override
  public final Format getSelectedFormat() {
    return formats[getSelectedIndex()];
  }

  @Override
  public final int getSelectedIndexInTrackGroup() {
    return tracks[getSelectedIndex()];
  }
}
