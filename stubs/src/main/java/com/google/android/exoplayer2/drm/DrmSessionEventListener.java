// Stand-in for ExoPlayer's DrmSessionEventListener (a media engine, not served here): DRM session events, delivered through an event dispatcher on each listener's handler.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmSessionEventListener {
  default void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {}

  class EventDispatcher {
    public final int windowIndex;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    private final CopyOnWriteArrayList<Object[]> listeners;

    public EventDispatcher() {
      this(new CopyOnWriteArrayList<>(), 0, null);
    }

    private EventDispatcher(CopyOnWriteArrayList<Object[]> listeners, int windowIndex,
        MediaSource.MediaPeriodId mediaPeriodId) {
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
    }

    public EventDispatcher withParameters(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      return new EventDispatcher(listeners, windowIndex, mediaPeriodId);
    }

    public void addEventListener(Handler handler, DrmSessionEventListener listener) {
      listeners.add(new Object[] {handler, listener});
    }

    public void removeEventListener(DrmSessionEventListener listener) {
      listeners.removeIf(entry -> entry[1] == listener);
    }

    public void drmSessionManagerError(Exception error) {
      for (Object[] entry : listeners) {
        DrmSessionEventListener listener = (DrmSessionEventListener) entry[1];
        ((Handler) entry[0]).post(() -> listener.onDrmSessionManagerError(windowIndex, mediaPeriodId, error));
      }
    }
  }
}
