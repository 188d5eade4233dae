// Stand-in for ExoPlayer's DefaultAnalyticsCollector (a media engine, not served here): follows the player's timeline so media periods can be placed in it.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Clock;

public class DefaultAnalyticsCollector {
  protected final MediaPeriodQueueTracker mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
  public DefaultAnalyticsCollector(Clock clock) {}

  /** Called by the player whenever its timeline changes. */
  public void updateTimeline(Timeline timeline) {
    mediaPeriodQueueTracker.timeline = timeline;
  }

  public static final class MediaPeriodQueueTracker {
    private Timeline timeline = Timeline.EMPTY;

    /** The timeline holding the period, or null when the current timeline lacks it. */
    public Timeline getMediaPeriodIdTimeline(MediaSource.MediaPeriodId mediaPeriodId) {
      // ExoPlayer keeps a timeline for each known period, but this stub checks only the timeline
      // last passed to updateTimeline.
      return timeline.getIndexOfPeriod(mediaPeriodId.periodUid) != C.INDEX_UNSET ? timeline : null;
    }
  }
}
