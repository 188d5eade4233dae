// Stand-in for ExoPlayer's SinglePeriodTimeline (a media engine, not served here): one window of one period.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;

public class SinglePeriodTimeline extends Timeline {
  private static final Object UID = new Object();
  private final long presentationStartTimeMs;
  private final long windowStartTimeMs;
  private final long elapsedRealtimeEpochOffsetMs;
  private final long periodDurationUs;
  private final long windowDurationUs;
  private final long windowPositionInPeriodUs;
  private final long windowDefaultStartPositionUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  private final Object manifest;
  private final MediaItem mediaItem;
  private final MediaItem.LiveConfiguration liveConfiguration;

  public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration,
      Object manifest, MediaItem mediaItem) {
    this(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, durationUs, durationUs, 0, 0, isSeekable, isDynamic,
        useLiveConfiguration, manifest, mediaItem);
  }

  public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs,
      long periodDurationUs, long windowDurationUs, long windowPositionInPeriodUs, long windowDefaultStartPositionUs,
      boolean isSeekable, boolean isDynamic, boolean useLiveConfiguration, Object manifest, MediaItem mediaItem) {
    this.presentationStartTimeMs = presentationStartTimeMs;
    this.windowStartTimeMs = windowStartTimeMs;
    this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    this.windowPositionInPeriodUs = windowPositionInPeriodUs;
    this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.manifest = manifest;
    this.mediaItem = mediaItem;
    this.liveConfiguration = useLiveConfiguration ? mediaItem.liveConfiguration : null;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  /**
   * A window index other than 0 is not rejected here, unlike ExoPlayer, whose index check throws
   * for it.
   */
  @Override
  public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
    long defaultPositionUs = windowDefaultStartPositionUs;
    if (isDynamic && defaultPositionProjectionUs != 0) {
      defaultPositionUs = windowDurationUs == C.TIME_UNSET ? C.TIME_UNSET
          : defaultPositionUs + defaultPositionProjectionUs > windowDurationUs ? C.TIME_UNSET
          : defaultPositionUs + defaultPositionProjectionUs;
    }
    return window.set(Window.class, mediaItem, manifest, presentationStartTimeMs, windowStartTimeMs,
        elapsedRealtimeEpochOffsetMs, isSeekable, isDynamic, liveConfiguration, defaultPositionUs, windowDurationUs,
        0, 0, windowPositionInPeriodUs);
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  /**
   * Any period index gives the single period here, while ExoPlayer throws for an index other than
   * 0.
   */
  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    return period.set(null, setIds ? UID : null, 0, periodDurationUs, -windowPositionInPeriodUs);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return UID.equals(uid) ? 0 : C.INDEX_UNSET;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    return UID;
  }
}
