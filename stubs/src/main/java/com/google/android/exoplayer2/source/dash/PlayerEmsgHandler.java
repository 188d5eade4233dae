// Stand-in for ExoPlayer's PlayerEmsgHandler (a media engine, not served here): handles in-band DASH event messages for the player; no samples reach it here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.Allocator;

public final class PlayerEmsgHandler {
  public interface PlayerEmsgCallback {
    void onDashManifestRefreshRequested();
  }

  /** The handler of one track's event messages. */
  public final class PlayerTrackEmsgHandler {
    private PlayerTrackEmsgHandler() {}
  }

  public PlayerEmsgHandler(DashManifest manifest, PlayerEmsgCallback playerEmsgCallback, Allocator allocator) {}

  public PlayerTrackEmsgHandler newPlayerTrackEmsgHandler() {
    return new PlayerTrackEmsgHandler();
  }
}
