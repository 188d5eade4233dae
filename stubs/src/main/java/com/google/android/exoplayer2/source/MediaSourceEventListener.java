// Stand-in for ExoPlayer's MediaSourceEventListener (a media engine, not served here): media source events, delivered through an event dispatcher on each listener's handler.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
  /**
   * Only the downstream format event exists here, where ExoPlayer's listener also has load
   * started, completed, canceled, error and upstream discarded callbacks.
   */
  default void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      MediaLoadData mediaLoadData) {}

  class EventDispatcher extends BaseEventDispatcher<MediaSourceEventListener> {
    public EventDispatcher() {
      super(null, 0, null);
    }

    private EventDispatcher(EventDispatcher shared, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      super(shared, windowIndex, mediaPeriodId);
    }

    public EventDispatcher withParameters(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      return new EventDispatcher(this, windowIndex, mediaPeriodId);
    }

    public void downstreamFormatChanged(MediaLoadData mediaLoadData) {
      dispatch(listener -> listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData));
    }
  }
}
