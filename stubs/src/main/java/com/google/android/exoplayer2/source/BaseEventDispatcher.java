// Stand-in helper for ExoPlayer's event dispatchers of media source and DRM session events (a media engine, not served here): the listeners with their handlers, which every copy made for another window or period shares, and delivery of an event to each listener on its handler.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class BaseEventDispatcher<L> {
  public final int windowIndex;
  public final MediaSource.MediaPeriodId mediaPeriodId;
  private final CopyOnWriteArrayList<Object[]> listeners;

  /** A dispatcher with the listeners of shared, or with none of its own when shared is null. */
  protected BaseEventDispatcher(BaseEventDispatcher<L> shared, int windowIndex,
      MediaSource.MediaPeriodId mediaPeriodId) {
    this.listeners = shared != null ? shared.listeners : new CopyOnWriteArrayList<>();
    this.windowIndex = windowIndex;
    this.mediaPeriodId = mediaPeriodId;
  }

  public void addEventListener(Handler handler, L listener) {
    listeners.add(new Object[] {handler, listener});
  }

  public void removeEventListener(L listener) {
    listeners.removeIf(entry -> entry[1] == listener);
  }

  @SuppressWarnings("unchecked")
  protected void dispatch(Consumer<L> event) {
    // Always posts to the handler, even from the handler's own thread, where ExoPlayer's
    // dispatchers run the event at once.
    for (Object[] entry : listeners) {
      L listener = (L) entry[1];
      ((Handler) entry[0]).post(() -> event.accept(listener));
    }
  }
}
