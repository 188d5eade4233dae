// Stand-in for ExoPlayer's BaseMediaSource (a media engine, not served here): keeps the callers, the last timeline and the event listeners of a media source.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;

public abstract class BaseMediaSource implements MediaSource {
  private final ArrayList<MediaSourceCaller> mediaSourceCallers = new ArrayList<>(1);
  private final MediaSourceEventListener.EventDispatcher eventDispatcher =
      new MediaSourceEventListener.EventDispatcher();
  private final DrmSessionEventListener.EventDispatcher drmEventDispatcher =
      new DrmSessionEventListener.EventDispatcher();
  private Timeline timeline;
  private PlayerId playerId;

  protected abstract void prepareSourceInternal(TransferListener mediaTransferListener);

  protected abstract void releaseSourceInternal();

  /** Keeps the timeline and tells every caller about it. */
  protected void refreshSourceInfo(Timeline timeline) {
    this.timeline = timeline;
    for (MediaSourceCaller caller : new ArrayList<>(mediaSourceCallers)) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId) {
    return eventDispatcher.withParameters(0, mediaPeriodId);
  }

  protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId,
      long mediaTimeOffsetMs) {
    // Ignores mediaTimeOffsetMs, which ExoPlayer's dispatcher keeps to shift the media times of
    // events.
    return eventDispatcher.withParameters(0, mediaPeriodId);
  }

  protected final DrmSessionEventListener.EventDispatcher createDrmEventDispatcher(MediaPeriodId mediaPeriodId) {
    return drmEventDispatcher.withParameters(0, mediaPeriodId);
  }

  protected final PlayerId getPlayerId() {
    return playerId;
  }

  @Override
  public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    eventDispatcher.addEventListener(handler, eventListener);
  }

  @Override
  public final void removeEventListener(MediaSourceEventListener eventListener) {
    eventDispatcher.removeEventListener(eventListener);
  }

  @Override
  public final void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
    drmEventDispatcher.addEventListener(handler, eventListener);
  }

  @Override
  public final void removeDrmEventListener(DrmSessionEventListener eventListener) {
    drmEventDispatcher.removeEventListener(eventListener);
  }

  @Override
  public final void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener,
      PlayerId playerId) {
    // Makes no looper check, where ExoPlayer's BaseMediaSource requires every caller to prepare on
    // the same looper.
    mediaSourceCallers.add(caller);
    if (mediaSourceCallers.size() == 1) {
      this.playerId = playerId;
      prepareSourceInternal(mediaTransferListener);
    } else if (timeline != null) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  @Override
  public final void enable(MediaSourceCaller caller) {}

  @Override
  public final void disable(MediaSourceCaller caller) {}

  @Override
  public final void releaseSource(MediaSourceCaller caller) {
    mediaSourceCallers.remove(caller);
    if (mediaSourceCallers.isEmpty()) {
      timeline = null;
      playerId = null;
      releaseSourceInternal();
    }
  }
}
