// Stand-in for ExoPlayer's DefaultTrackSelector (a media engine, not served here): per renderer, the overridden tracks, or else the supported tracks of the first suitable group (video within the bitrate cap and the preferred codecs, audio preferring the default group, text only when flagged default or forced), made into track selections by the factory.
package com.google.android.exoplayer2.trackselection;

import android.util.Pair;
import android.util.SparseBooleanArray;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultTrackSelector extends MappingTrackSelector {
  public static final class Parameters extends TrackSelectionParameters {
    public static final Parameters DEFAULT_WITHOUT_CONTEXT = new ParametersBuilder().build();
    public final boolean tunnelingEnabled;
    private final SparseBooleanArray rendererDisabledFlags;

    private Parameters(ParametersBuilder builder) {
      super(builder);
      tunnelingEnabled = builder.tunnelingEnabled;
      rendererDisabledFlags = builder.rendererDisabledFlags;
    }

    public boolean getRendererDisabled(int rendererIndex) {
      return rendererDisabledFlags.get(rendererIndex);
    }

    @Override
    public ParametersBuilder buildUpon() {
      return new ParametersBuilder(this);
    }

    @Override
    public boolean equals(Object o) {
      return super.equals(o) && tunnelingEnabled == ((Parameters) o).tunnelingEnabled
          && rendererDisabledFlags.toString().equals(((Parameters) o).rendererDisabledFlags.toString());
    }

    @Override
    public int hashCode() {
      return super.hashCode() * 31 + (tunnelingEnabled ? 1 : 0);
    }
  }

  public static final class ParametersBuilder extends TrackSelectionParameters.Builder {
    private boolean tunnelingEnabled;
    private SparseBooleanArray rendererDisabledFlags = new SparseBooleanArray();

    private ParametersBuilder() {}

    private ParametersBuilder(Parameters parameters) {
      super(parameters);
      tunnelingEnabled = parameters.tunnelingEnabled;
      rendererDisabledFlags = parameters.rendererDisabledFlags.clone();
    }

    @Override
    public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
      super.setMaxVideoBitrate(maxVideoBitrate);
      return this;
    }

    @Override
    public ParametersBuilder setViewportSize(int width, int height, boolean orientationMayChange) {
      super.setViewportSize(width, height, orientationMayChange);
      return this;
    }

    @Override
    public ParametersBuilder setTrackSelectionOverrides(TrackSelectionOverrides overrides) {
      super.setTrackSelectionOverrides(overrides);
      return this;
    }

    public ParametersBuilder setTunnelingEnabled(boolean tunnelingEnabled) {
      this.tunnelingEnabled = tunnelingEnabled;
      return this;
    }

    public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
      if (disabled) {
        rendererDisabledFlags.put(rendererIndex, true);
      } else {
        rendererDisabledFlags.delete(rendererIndex);
      }
      return this;
    }

    @Override
    public Parameters build() {
      return new Parameters(this);
    }
  }

  public static final class SelectionOverride {
    public final int groupIndex;
    public final int[] tracks;

    public SelectionOverride(int groupIndex, int... tracks) {
      this.groupIndex = groupIndex;
      this.tracks = tracks.clone();
    }
  }

  private final ExoTrackSelection.Factory trackSelectionFactory;
  private Parameters parameters;

  public DefaultTrackSelector(Parameters parameters, ExoTrackSelection.Factory trackSelectionFactory) {
    this.parameters = parameters;
    this.trackSelectionFactory = trackSelectionFactory;
  }

  public Parameters getParameters() {
    return parameters;
  }

  public void setParameters(TrackSelectionParameters parameters) {
    // Only the bitrate cap, viewport and overrides are carried over from plain
    // TrackSelectionParameters here; ExoPlayer's selector merges every field into its own
    // parameters.
    Parameters newParameters = parameters instanceof Parameters ? (Parameters) parameters
        : this.parameters.buildUpon().setMaxVideoBitrate(parameters.maxVideoBitrate)
            .setViewportSize(parameters.viewportWidth, parameters.viewportHeight,
                parameters.viewportOrientationMayChange)
            .setTrackSelectionOverrides(parameters.trackSelectionOverrides).build();
    if (!newParameters.equals(this.parameters)) {
      this.parameters = newParameters;
      invalidate();
    }
  }

  public void setParameters(ParametersBuilder parametersBuilder) {
    setParameters(parametersBuilder.build());
  }

  public ParametersBuilder buildUponParameters() {
    return parameters.buildUpon();
  }

  /** The parameters for a period; by default the selector's parameters. */
  protected Parameters getParameters(MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline,
      MappedTrackInfo mappedTrackInfo) {
    return parameters;
  }

  /** Codecs to prefer for the video of a source, best first. */
  protected List<String> getVideoCodecPriorities(String sourceId) {
    return Collections.emptyList();
  }

  /** Codecs to prefer for the audio of a source, best first. */
  protected List<String> getAudioCodecPriorities(String sourceId) {
    return Collections.emptyList();
  }

  /** Called for each track left out of an adaptive selection because its renderer does not support it. */
  protected void onTrackNotSupportedForAdaptation(String trackId, Format format) {}

  @Override
  protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappedTrackInfo mappedTrackInfo,
      int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports,
      MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean newPeriod)
      throws ExoPlaybackException {
    Parameters params = getParameters(mediaPeriodId, timeline, mappedTrackInfo);
    String sourceId = sourceId(mediaPeriodId, timeline);
    int rendererCount = mappedTrackInfo.getRendererCount();
    ExoTrackSelection.Definition[] definitions = new ExoTrackSelection.Definition[rendererCount];
    boolean textSelected = false;
    for (int r = 0; r < rendererCount; r++) {
      if (params.getRendererDisabled(r)) {
        continue;
      }
      int type = mappedTrackInfo.getRendererType(r);
      TrackGroupArray groups = mappedTrackInfo.getTrackGroups(r);
      definitions[r] = overrideDefinition(params, groups, type);
      if (definitions[r] == null && !(type == C.TRACK_TYPE_TEXT && textSelected)) {
        definitions[r] = defaultDefinition(params, groups, rendererFormatSupports[r], type, sourceId);
      }
      textSelected |= type == C.TRACK_TYPE_TEXT && definitions[r] != null;
    }
    ExoTrackSelection[] selections = trackSelectionFactory.createTrackSelections(definitions, getBandwidthMeter(),
        mediaPeriodId, timeline);
    RendererConfiguration[] configurations = new RendererConfiguration[rendererCount];
    for (int r = 0; r < rendererCount; r++) {
      if (selections[r] != null) {
        // Every selected renderer gets a tunneling configuration when tunneling is on, whereas
        // ExoPlayer enables it only for a single audio and video renderer pair that both support
        // tunneling.
        configurations[r] = params.tunnelingEnabled ? new RendererConfiguration(true) : RendererConfiguration.DEFAULT;
      }
    }
    return Pair.create(configurations, selections);
  }

  private static ExoTrackSelection.Definition overrideDefinition(Parameters params, TrackGroupArray groups,
      int type) {
    for (int g = 0; g < groups.length; g++) {
      TrackSelectionOverrides.TrackSelectionOverride override =
          params.trackSelectionOverrides.getOverride(groups.get(g));
      if (override == null) {
        continue;
      }
      int[] tracks = new int[override.trackIndices.size()];
      for (int i = 0; i < tracks.length; i++) {
        tracks[i] = override.trackIndices.get(i);
      }
      if (tracks.length == 0) {
        tracks = new int[groups.get(g).length];
        for (int i = 0; i < tracks.length; i++) {
          tracks[i] = i;
        }
      }
      return new ExoTrackSelection.Definition(groups.get(g), tracks, type);
    }
    return null;
  }

  private ExoTrackSelection.Definition defaultDefinition(Parameters params, TrackGroupArray groups,
      int[][] supports, int type, String sourceId) {
    for (int pass = 0; pass < 2; pass++) {
      for (int g = 0; g < groups.length; g++) {
        TrackGroup group = groups.get(g);
        int flags = 0;
        for (int t = 0; t < group.length; t++) {
          flags |= group.getFormat(t).selectionFlags;
        }
        boolean flagged = (flags & (C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED)) != 0;
        // In this stub, groups are chosen only by their default or forced flags, and text must
        // carry one; ExoPlayer's selector scores groups by preferred language, role flags, channel
        // count and resolution.
        if (pass == 0 ? !flagged : type == C.TRACK_TYPE_TEXT) {
          continue;
        }
        List<Integer> tracks = new ArrayList<>();
        for (int t = 0; t < group.length; t++) {
          Format format = group.getFormat(t);
          if (supports[g][t] != C.FORMAT_HANDLED) {
            if (group.length > 1) {
              onTrackNotSupportedForAdaptation(format.id, format);
            }
          } else if (type != C.TRACK_TYPE_VIDEO || format.bitrate == Format.NO_VALUE
              || format.bitrate <= params.maxVideoBitrate) {
            tracks.add(t);
          }
        }
        if (type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO) {
          tracks = preferCodecs(group, tracks, type == C.TRACK_TYPE_VIDEO
              ? getVideoCodecPriorities(sourceId) : getAudioCodecPriorities(sourceId));
        }
        if (!tracks.isEmpty()) {
          int[] trackArray = new int[type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO ? tracks.size() : 1];
          for (int i = 0; i < trackArray.length; i++) {
            trackArray[i] = tracks.get(i);
          }
          return new ExoTrackSelection.Definition(group, trackArray, type);
        }
      }
    }
    return null;
  }

  /** The tracks with the first preferred codec that any track has; all tracks when none has one. */
  private static List<Integer> preferCodecs(TrackGroup group, List<Integer> tracks, List<String> priorities) {
    for (String codec : priorities) {
      List<Integer> matching = new ArrayList<>();
      for (int t : tracks) {
        String codecs = group.getFormat(t).codecs;
        if (codecs != null && codecs.toLowerCase().contains(codec.toLowerCase())) {
          matching.add(t);
        }
      }
      if (!matching.isEmpty()) {
        return matching;
      }
    }
    return tracks;
  }

  /** The tag of the media item playing the period, which the player sets to its source id. */
  private static String sourceId(MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
    if (mediaPeriodId == null || timeline == null || timeline.getIndexOfPeriod(mediaPeriodId.periodUid) == C.INDEX_UNSET) {
      return null;
    }
    Timeline.Period period = timeline.getPeriodByUid(mediaPeriodId.periodUid, new Timeline.Period());
    MediaItem item = timeline.getWindow(period.windowIndex, new Timeline.Window()).mediaItem;
    Object tag = item == null || item.localConfiguration == null ? null : item.localConfiguration.tag;
    return tag instanceof String ? (String) tag : null;
  }
}
