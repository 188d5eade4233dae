// Stand-in for ExoPlayer's Player (a media engine, not served here): states, reasons and the listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Declares no player methods, unlike ExoPlayer's Player interface.
 */
public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
  int PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM = 5;

  @Retention(RetentionPolicy.SOURCE)
  @interface TimelineChangeReason {}
  int TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED = 0;
  int TIMELINE_CHANGE_REASON_SOURCE_UPDATE = 1;

  int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
  int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
  int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
  int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

  int DISCONTINUITY_REASON_AUTO_TRANSITION = 0;
  int DISCONTINUITY_REASON_SEEK = 1;
  int DISCONTINUITY_REASON_REMOVE = 4;

  interface Listener {
    default void onTimelineChanged(Timeline timeline, @TimelineChangeReason int reason) {}

    default void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    default void onPlaybackStateChanged(int playbackState) {}

    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

    default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

    default void onMetadata(Metadata metadata) {}

    default void onCues(List<Cue> cues) {}

    default void onPlayerError(PlaybackException error) {}
  }

  final class PositionInfo {
    public final Object windowUid;
    public final int mediaItemIndex;
    public final MediaItem mediaItem;
    public final Object periodUid;
    public final int periodIndex;
    public final long positionMs;

    /**
     * Lacks the content position and ad indices that ExoPlayer's PositionInfo carries.
     */
    public PositionInfo(Object windowUid, int mediaItemIndex, MediaItem mediaItem, Object periodUid,
        int periodIndex, long positionMs) {
      this.windowUid = windowUid;
      this.mediaItemIndex = mediaItemIndex;
      this.mediaItem = mediaItem;
      this.periodUid = periodUid;
      this.periodIndex = periodIndex;
      this.positionMs = positionMs;
    }
  }
}
