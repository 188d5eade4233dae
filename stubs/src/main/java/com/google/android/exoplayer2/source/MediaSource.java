// Stand-in for ExoPlayer's MediaSource (a media engine, not served here): gives the player a timeline and media periods.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public interface MediaSource {
  interface MediaSourceCaller {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
  }

  /**
   * Only the period-UID and window-sequence constructors exist; ExoPlayer's also takes ad group
   * and ad indexes for ad periods.
   */
  final class MediaPeriodId extends com.google.android.exoplayer2.source.MediaPeriodId {
    public MediaPeriodId(Object periodUid) {
      super(periodUid);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
      super(periodUid, windowSequenceNumber);
    }

    public MediaPeriodId(com.google.android.exoplayer2.source.MediaPeriodId mediaPeriodId) {
      super(mediaPeriodId);
    }
  }

  void addEventListener(Handler handler, MediaSourceEventListener eventListener);

  void removeEventListener(MediaSourceEventListener eventListener);

  void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener);

  void removeDrmEventListener(DrmSessionEventListener eventListener);

  MediaItem getMediaItem();

  void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener, PlayerId playerId);

  void maybeThrowSourceInfoRefreshError() throws IOException;

  void enable(MediaSourceCaller caller);

  MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

  void releasePeriod(MediaPeriod mediaPeriod);

  void disable(MediaSourceCaller caller);

  void releaseSource(MediaSourceCaller caller);
}
