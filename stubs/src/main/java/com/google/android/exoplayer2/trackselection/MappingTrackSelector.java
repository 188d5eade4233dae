// Stand-in for ExoPlayer's MappingTrackSelector (a media engine, not served here): maps each track group to the renderer that best supports it, then lets the subclass choose per renderer.
package com.google.android.exoplayer2.trackselection;

import android.util.Pair;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {
  public static final class MappedTrackInfo {
    private final String[] rendererNames;
    private final int[] rendererTrackTypes;
    private final TrackGroupArray[] rendererTrackGroups;
    private final int[][][] rendererFormatSupports;
    private final TrackGroupArray unmappedTrackGroups;

    MappedTrackInfo(String[] rendererNames, int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups,
        int[][][] rendererFormatSupports, TrackGroupArray unmappedTrackGroups) {
      this.rendererNames = rendererNames;
      this.rendererTrackTypes = rendererTrackTypes;
      this.rendererTrackGroups = rendererTrackGroups;
      this.rendererFormatSupports = rendererFormatSupports;
      this.unmappedTrackGroups = unmappedTrackGroups;
    }

    public int getRendererCount() {
      return rendererTrackTypes.length;
    }

    public String getRendererName(int rendererIndex) {
      return rendererNames[rendererIndex];
    }

    public int getRendererType(int rendererIndex) {
      return rendererTrackTypes[rendererIndex];
    }

    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return rendererTrackGroups[rendererIndex];
    }

    public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
      return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
    }

    public TrackGroupArray getUnmappedTrackGroups() {
      return unmappedTrackGroups;
    }
  }

  private MappedTrackInfo currentMappedTrackInfo;

  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return currentMappedTrackInfo;
  }

  @Override
  public final TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
      TrackGroupArray trackGroups, MediaSource.MediaPeriodId periodId, Timeline timeline, boolean newPeriod)
      throws ExoPlaybackException {
    int rendererCount = rendererCapabilities.length;
    List<List<TrackGroup>> groupsByRenderer = new ArrayList<>();
    List<List<int[]>> supportsByRenderer = new ArrayList<>();
    for (int r = 0; r < rendererCount; r++) {
      groupsByRenderer.add(new ArrayList<>());
      supportsByRenderer.add(new ArrayList<>());
    }
    List<TrackGroup> unmapped = new ArrayList<>();
    for (int g = 0; g < trackGroups.length; g++) {
      TrackGroup group = trackGroups.get(g);
      int bestRenderer = C.INDEX_UNSET;
      int bestSupport = C.FORMAT_UNSUPPORTED_TYPE;
      int[] bestSupports = null;
      for (int r = 0; r < rendererCount; r++) {
        int[] supports = new int[group.length];
        int groupSupport = C.FORMAT_UNSUPPORTED_TYPE;
        for (int t = 0; t < group.length; t++) {
          // Raw supportsFormat values are stored and compared here, whereas ExoPlayer masks them
          // with RendererCapabilities.getFormatSupport, so here adaptive or tunneling bits can
          // raise a renderer's score.
          supports[t] = rendererCapabilities[r].supportsFormat(group.getFormat(t));
          groupSupport = Math.max(groupSupport, supports[t]);
        }
        // A tie keeps the earlier renderer here; ExoPlayer may instead prefer a renderer that has
        // no group mapped to it yet.
        if (groupSupport > bestSupport) {
          bestRenderer = r;
          bestSupport = groupSupport;
          bestSupports = supports;
        }
      }
      if (bestRenderer == C.INDEX_UNSET) {
        unmapped.add(group);
      } else {
        groupsByRenderer.get(bestRenderer).add(group);
        supportsByRenderer.get(bestRenderer).add(bestSupports);
      }
    }
    String[] names = new String[rendererCount];
    int[] types = new int[rendererCount];
    TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererCount];
    int[][][] formatSupports = new int[rendererCount][][];
    for (int r = 0; r < rendererCount; r++) {
      names[r] = rendererCapabilities[r].getName();
      types[r] = rendererCapabilities[r].getTrackType();
      rendererTrackGroups[r] = new TrackGroupArray(groupsByRenderer.get(r).toArray(new TrackGroup[0]));
      formatSupports[r] = supportsByRenderer.get(r).toArray(new int[0][]);
    }
    MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(names, types, rendererTrackGroups, formatSupports,
        new TrackGroupArray(unmapped.toArray(new TrackGroup[0])));
    // Every renderer is reported with zero mixed MIME type adaptation support here; ExoPlayer asks
    // each renderer's capabilities for it.
    Pair<RendererConfiguration[], ExoTrackSelection[]> result = selectTracks(mappedTrackInfo, formatSupports,
        new int[rendererCount], periodId, timeline, newPeriod);
    List<TracksInfo.TrackGroupInfo> infos = new ArrayList<>();
    for (int r = 0; r < rendererCount; r++) {
      ExoTrackSelection selection = result.second[r];
      for (int g = 0; g < rendererTrackGroups[r].length; g++) {
        TrackGroup group = rendererTrackGroups[r].get(g);
        boolean[] selected = new boolean[group.length];
        for (int t = 0; t < group.length; t++) {
          if (selection != null && selection.getTrackGroup() == group) {
            for (int i = 0; i < selection.length(); i++) {
              selected[t] |= selection.getIndexInTrackGroup(i) == t;
            }
          }
        }
        infos.add(new TracksInfo.TrackGroupInfo(group, formatSupports[r][g], types[r], selected));
      }
    }
    for (TrackGroup group : unmapped) {
      // Unmapped groups get an unknown track type here, whereas ExoPlayer derives the type from
      // the sample MIME type of the group's first format.
      infos.add(new TracksInfo.TrackGroupInfo(group, new int[group.length], C.TRACK_TYPE_UNKNOWN,
          new boolean[group.length]));
    }
    currentMappedTrackInfo = mappedTrackInfo;
    return new TrackSelectorResult(result.first, result.second, new TracksInfo(infos), mappedTrackInfo);
  }

  protected abstract Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappedTrackInfo mappedTrackInfo,
      int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport,
      MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean newPeriod) throws ExoPlaybackException;
}
