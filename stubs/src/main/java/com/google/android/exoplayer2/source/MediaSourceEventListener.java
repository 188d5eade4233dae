// Stand-in for ExoPlayer's MediaSourceEventListener (a media engine, not served here): media source events, delivered through an event dispatcher on each listener's handler.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {
  default void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      MediaLoadData mediaLoadData) {}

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

    public void addEventListener(Handler handler, MediaSourceEventListener listener) {
      listeners.add(new Object[] {handler, listener});
    }

    public void removeEventListener(MediaSourceEventListener listener) {
      listeners.removeIf(entry -> entry[1] == listener);
    }

    public void downstreamFormatChanged(MediaLoadData mediaLoadData) {
      for (Object[] entry : listeners) {
        MediaSourceEventListener listener = (MediaSourceEventListener) entry[1];
        ((Handler) entry[0]).post(() -> listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData));
      }
    }
  }
}
