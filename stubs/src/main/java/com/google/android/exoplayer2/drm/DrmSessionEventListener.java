// Stand-in for ExoPlayer's DrmSessionEventListener (a media engine, not served here): DRM session events, delivered through an event dispatcher on each listener's handler.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.source.BaseEventDispatcher;
import com.google.android.exoplayer2.source.MediaSource;

public interface DrmSessionEventListener {
  default void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {}

  class EventDispatcher extends BaseEventDispatcher<DrmSessionEventListener> {
    public EventDispatcher() {
      super(null, 0, null);
    }

    private EventDispatcher(EventDispatcher shared, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      super(shared, windowIndex, mediaPeriodId);
    }

    public EventDispatcher withParameters(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      return new EventDispatcher(this, windowIndex, mediaPeriodId);
    }

    public void drmSessionManagerError(Exception error) {
      dispatch(listener -> listener.onDrmSessionManagerError(windowIndex, mediaPeriodId, error));
    }
  }
}
