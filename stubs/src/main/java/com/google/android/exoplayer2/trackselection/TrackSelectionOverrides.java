// Stand-in for ExoPlayer's TrackSelectionOverrides (a media engine, not served here): forced track choices per track group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.MimeTypes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackSelectionOverrides {
  public static final TrackSelectionOverrides EMPTY = new TrackSelectionOverrides(new LinkedHashMap<>());
  private final Map<TrackGroup, TrackSelectionOverride> overrides;

  private TrackSelectionOverrides(Map<TrackGroup, TrackSelectionOverride> overrides) {
    this.overrides = Collections.unmodifiableMap(overrides);
  }

  public Builder buildUpon() {
    return new Builder(overrides);
  }

  public List<TrackSelectionOverride> asList() {
    return new ArrayList<>(overrides.values());
  }

  public TrackSelectionOverride getOverride(TrackGroup trackGroup) {
    return overrides.get(trackGroup);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TrackSelectionOverrides && overrides.equals(((TrackSelectionOverrides) o).overrides);
  }

  @Override
  public int hashCode() {
    return overrides.hashCode();
  }

  public static final class Builder {
    private final Map<TrackGroup, TrackSelectionOverride> overrides;

    private Builder(Map<TrackGroup, TrackSelectionOverride> overrides) {
      this.overrides = new LinkedHashMap<>(overrides);
    }

    /** Replaces every override of the same track type by this one. */
    public Builder setOverrideForType(TrackSelectionOverride override) {
      overrides.values().removeIf(o -> o.getTrackType() == override.getTrackType());
      overrides.put(override.trackGroup, override);
      return this;
    }

    /** Removes the override of this track group, if there is one. */
    public Builder clearOverride(TrackGroup trackGroup) {
      overrides.remove(trackGroup);
      return this;
    }

    public TrackSelectionOverrides build() {
      return new TrackSelectionOverrides(overrides);
    }
  }

  public static final class TrackSelectionOverride {
    public final TrackGroup trackGroup;
    public final List<Integer> trackIndices;

    public TrackSelectionOverride(TrackGroup trackGroup, List<Integer> trackIndices) {
      this.trackGroup = trackGroup;
      // Indices are stored without a range check here, unlike ExoPlayer, which throws
      // IndexOutOfBoundsException when an index lies outside the track group.
      this.trackIndices = Collections.unmodifiableList(new ArrayList<>(trackIndices));
    }

    public int getTrackType() {
      return trackGroup.length == 0 ? C.TRACK_TYPE_UNKNOWN
          : MimeTypes.getTrackType(trackGroup.getFormat(0).sampleMimeType);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof TrackSelectionOverride && trackGroup.equals(((TrackSelectionOverride) o).trackGroup)
          && trackIndices.equals(((TrackSelectionOverride) o).trackIndices);
    }

    @Override
    public int hashCode() {
      return trackGroup.hashCode() + 31 * trackIndices.hashCode();
    }
  }
}
