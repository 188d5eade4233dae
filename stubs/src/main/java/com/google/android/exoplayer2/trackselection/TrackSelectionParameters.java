// Stand-in for ExoPlayer's TrackSelectionParameters (a media engine, not served here): constraints and overrides for track selection, as given.
package com.google.android.exoplayer2.trackselection;

import java.util.Objects;

public class TrackSelectionParameters {
  public final int maxVideoBitrate;
  public final int viewportWidth;
  public final int viewportHeight;
  public final boolean viewportOrientationMayChange;
  public final TrackSelectionOverrides trackSelectionOverrides;

  protected TrackSelectionParameters(Builder builder) {
    maxVideoBitrate = builder.maxVideoBitrate;
    viewportWidth = builder.viewportWidth;
    viewportHeight = builder.viewportHeight;
    viewportOrientationMayChange = builder.viewportOrientationMayChange;
    trackSelectionOverrides = builder.trackSelectionOverrides;
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) return false;
    TrackSelectionParameters p = (TrackSelectionParameters) o;
    return maxVideoBitrate == p.maxVideoBitrate && viewportWidth == p.viewportWidth
        && viewportHeight == p.viewportHeight && viewportOrientationMayChange == p.viewportOrientationMayChange
        && trackSelectionOverrides.equals(p.trackSelectionOverrides);
  }

  @Override
  public int hashCode() {
    return Objects.hash(maxVideoBitrate, viewportWidth, viewportHeight, trackSelectionOverrides);
  }

  public static class Builder {
    private int maxVideoBitrate = Integer.MAX_VALUE;
    private int viewportWidth = Integer.MAX_VALUE;
    private int viewportHeight = Integer.MAX_VALUE;
    private boolean viewportOrientationMayChange = true;
    private TrackSelectionOverrides trackSelectionOverrides = TrackSelectionOverrides.EMPTY;

    protected Builder() {}

    protected Builder(TrackSelectionParameters p) {
      maxVideoBitrate = p.maxVideoBitrate;
      viewportWidth = p.viewportWidth;
      viewportHeight = p.viewportHeight;
      viewportOrientationMayChange = p.viewportOrientationMayChange;
      trackSelectionOverrides = p.trackSelectionOverrides;
    }

    public Builder setMaxVideoBitrate(int maxVideoBitrate) {
      this.maxVideoBitrate = maxVideoBitrate;
      return this;
    }

    public Builder setViewportSize(int width, int height, boolean orientationMayChange) {
      viewportWidth = width;
      viewportHeight = height;
      viewportOrientationMayChange = orientationMayChange;
      return this;
    }

    public Builder setTrackSelectionOverrides(TrackSelectionOverrides overrides) {
      trackSelectionOverrides = overrides;
      return this;
    }

    public TrackSelectionParameters build() {
      return new TrackSelectionParameters(this);
    }
  }
}
