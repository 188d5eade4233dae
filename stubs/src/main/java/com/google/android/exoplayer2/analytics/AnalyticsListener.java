// Stand-in for ExoPlayer's AnalyticsListener (a media engine, not served here): player events with the time and place they happened.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface AnalyticsListener {
  /**
   * This stub has no equals or hashCode, so event times compare by identity, whereas ExoPlayer's
   * EventTime compares its fields.
   */
  final class EventTime {
    public final long realtimeMs;
    public final Timeline timeline;
    public final int windowIndex;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    public final long eventPlaybackPositionMs;
    public final Timeline currentTimeline;
    public final int currentWindowIndex;
    public final MediaSource.MediaPeriodId currentMediaPeriodId;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    public EventTime(long realtimeMs, Timeline timeline, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
        long eventPlaybackPositionMs, Timeline currentTimeline, int currentWindowIndex,
        MediaSource.MediaPeriodId currentMediaPeriodId, long currentPlaybackPositionMs, long totalBufferedDurationMs) {
      this.realtimeMs = realtimeMs;
      this.timeline = timeline;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
      this.eventPlaybackPositionMs = eventPlaybackPositionMs;
      this.currentTimeline = currentTimeline;
      this.currentWindowIndex = currentWindowIndex;
      this.currentMediaPeriodId = currentMediaPeriodId;
      this.currentPlaybackPositionMs = currentPlaybackPositionMs;
      this.totalBufferedDurationMs = totalBufferedDurationMs;
    }
  }

  default void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition, int reason) {}

  default void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

  default void onTracksInfoChanged(EventTime eventTime, TracksInfo tracksInfo) {}

  default void onAudioInputFormatChanged(EventTime eventTime, Format format,
      DecoderReuseEvaluation decoderReuseEvaluation) {}

  default void onVideoInputFormatChanged(EventTime eventTime, Format format,
      DecoderReuseEvaluation decoderReuseEvaluation) {}
}
