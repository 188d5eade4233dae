// Stand-in for ExoPlayer's TrackSelectorResult (a media engine, not served here): what a track selector chose.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.TracksInfo;

public final class TrackSelectorResult {
  public final int length;
  public final RendererConfiguration[] rendererConfigurations;
  public final ExoTrackSelection[] selections;
  public final TracksInfo tracksInfo;
  public final Object info;

  public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, ExoTrackSelection[] selections,
      TracksInfo tracksInfo, Object info) {
    this.rendererConfigurations = rendererConfigurations;
    this.selections = selections;
    this.tracksInfo = tracksInfo;
    this.info = info;
    this.length = rendererConfigurations.length;
  }
}
