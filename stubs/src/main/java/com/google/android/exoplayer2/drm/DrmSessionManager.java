// Stand-in for ExoPlayer's DrmSessionManager (a media engine, not served here): hands out DRM sessions.
package com.google.android.exoplayer2.drm;

import android.os.Looper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;

public interface DrmSessionManager {
  DrmSessionManager DRM_UNSUPPORTED = new DrmSessionManager() {
    @Override
    public void setPlayer(Looper playbackLooper, PlayerId playerId) {}

    @Override
    public DrmSession acquireSession(DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
      // This returns null even for protected formats, whereas ExoPlayer returns a session that is
      // already in an error state and carries an UnsupportedDrmException.
      return null;
    }

    @Override
    public int getCryptoType(Format format) {
      return format.drmInitData != null ? C.CRYPTO_TYPE_UNSUPPORTED : C.CRYPTO_TYPE_NONE;
    }
  };

  default void prepare() {}

  default void release() {}

  void setPlayer(Looper playbackLooper, PlayerId playerId);

  DrmSession acquireSession(DrmSessionEventListener.EventDispatcher eventDispatcher, Format format);

  int getCryptoType(Format format);
}
