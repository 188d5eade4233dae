// Stand-in for ExoPlayer's DrmSession (a media engine, not served here): a reference-counted DRM session.
package com.google.android.exoplayer2.drm;

import java.io.IOException;

public interface DrmSession {
  class DrmSessionException extends IOException {
    public DrmSessionException(Throwable cause) {
      super(cause);
    }
  }

  void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher);

  void release(DrmSessionEventListener.EventDispatcher eventDispatcher);
}
