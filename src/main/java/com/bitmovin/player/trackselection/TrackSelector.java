/*
 * Extends the default track selector with per-source video and audio codec priority lists,
 * optional per-source parameter overrides, and a listener for tracks that can't adapt. Parameters
 * for a period are first resolved by the parent and are then replaced by the override provider's
 * result when the period maps to a source id and a provider is set. After the parent selects
 * tracks, each ControlledAdaptiveTrackSelection on a video or audio renderer gets the matching
 * index listener, except on a new period, where the parent's result is returned untouched. The
 * codec priority maps must be set before any lookup or add/remove call.
 */
package com.bitmovin.player.trackselection;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.bitmovin.player.exoplayer.TimelineKt;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TrackSelector extends DefaultTrackSelector {
  /**
   * Maps a source id to its ordered codec list; the map passed to the setter is kept as given and
   * is changed by the add and remove methods.
   */
  private Map<String, List<String>> videoCodecPriorities;
  private Map<String, List<String>> audioCodecPriorities;
  /**
   * When null, the parameters from the parent are used as they are.
   */
  private TrackParametersProvider parametersOverride;
  /**
   * Attached to video ControlledAdaptiveTrackSelections on every selection that isn't for a new
   * period.
   */
  private ControlledAdaptiveTrackSelection.SelectedIndexListener videoIndexListener;
  private ControlledAdaptiveTrackSelection.SelectedIndexListener audioIndexListener;
  private UnsupportedAdaptationListener unsupportedListener;

  public void setVideoCodecPriorities(Map<String, List<String>> codecs) {
    this.videoCodecPriorities = codecs;
  }

  public void setAudioCodecPriorities(Map<String, List<String>> codecs) {
    this.audioCodecPriorities = codecs;
  }

  public void setVideoIndexListener(ControlledAdaptiveTrackSelection.SelectedIndexListener listener) {
    this.videoIndexListener = listener;
  }

  public void setUnsupportedListener(UnsupportedAdaptationListener listener) {
    this.unsupportedListener = listener;
  }

  @Override
  protected List<String> getVideoCodecPriorities(String sourceId) {
    // A source with no entry gets an empty list rather than null.
    List<String> result = videoCodecPriorities.get(sourceId);
    return result != null ? result : Collections.emptyList();
  }

  @Override
  protected List<String> getAudioCodecPriorities(String sourceId) {
    List<String> result = audioCodecPriorities.get(sourceId);
    return result != null ? result : Collections.emptyList();
  }

  @Override
  protected DefaultTrackSelector.Parameters getParameters(MediaSource.MediaPeriodId mediaPeriodId,
      Timeline timeline, MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
    Parameters result = super.getParameters(mediaPeriodId, timeline, mappedTrackInfo);
    // Null when the timeline has no source id for this period, in which case no override applies.
    @Nullable
    String trackSourceUid = TimelineKt.getSourceIdForPeriod(timeline, mediaPeriodId);
    return trackSourceUid != null && parametersOverride != null
        ? parametersOverride
        .resolveParameters(result, trackSourceUid, mediaPeriodId, mappedTrackInfo)
        : result;
  }

  @Override
  protected void onTrackNotSupportedForAdaptation(String trackId, Format format) {
    if (unsupportedListener != null) {
      unsupportedListener.onUnsupportedTrack(trackId, format);
    }
  }

  @Override
  protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(
      MappedTrackInfo mappedTrackInfo,
      int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports,
      MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean newPeriod)
      throws ExoPlaybackException {
    Pair<RendererConfiguration[], ExoTrackSelection[]> result = super.selectTracks(
        mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports,
        mediaPeriodId, timeline, newPeriod);

    // On a new period, the selections are returned without any index listeners attached.
    if (newPeriod) {
      return result;
    }

    // result.second is indexed by renderer, matching the index that getRendererType takes; null
    // entries and selections of other classes fail the instanceof check and are skipped.
    for (int rendererIndex = 0; rendererIndex < result.second.length; ++rendererIndex) {
      ExoTrackSelection trackSelection = result.second[rendererIndex];
      if (trackSelection instanceof ControlledAdaptiveTrackSelection) {
        switch (mappedTrackInfo.getRendererType(rendererIndex)) {
          case C.TRACK_TYPE_VIDEO:
            ((ControlledAdaptiveTrackSelection) trackSelection).setListener(videoIndexListener);
            break;
          case C.TRACK_TYPE_AUDIO:
            ((ControlledAdaptiveTrackSelection) trackSelection).setListener(audioIndexListener);
            break;
          // Text and other renderer types get no listener.
          default:
            break;
        }
      }
    }
    return result;
  }

  // region Constructor injection
  @Inject
  public TrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
    // Starts from default parameters built without a Context; the injected factory decides whether
    // the created selections are ControlledAdaptiveTrackSelections that can take listeners.
    super(Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
  }
  // endregion

  // region Interfaces
  public interface UnsupportedAdaptationListener {
    void onUnsupportedTrack(String trackId, @Nullable Format format);
  }
  // endregion

  public void invalidateTracks() {
    // Asks the parent to re-run track selection, so changed priorities or overrides take effect.
    invalidate();
  }

  public void setParametersOverride(TrackParametersProvider trackParametersProvider) {
    this.parametersOverride = trackParametersProvider;
  }

  public void addVideoCodecPriorities(String sourceId, List<String> priorities) {
    // Replaces any list already stored for that source id.
    videoCodecPriorities.put(sourceId, priorities);
  }

  public void removeVideoCodecPriorities(String sourceId) {
    // Afterwards, lookups for that source return an empty list.
    videoCodecPriorities.remove(sourceId);
  }

  public void addAudioCodecPriorities(String sourceId, List<String> priorities) {
    audioCodecPriorities.put(sourceId, priorities);
  }

  public void removeAudioCodecPriorities(String sourceId) {
    audioCodecPriorities.remove(sourceId);
  }
}
