// Stand-in for ExoPlayer's Timeline (a media engine, not served here): windows and periods of what plays.
package com.google.android.exoplayer2;

import android.os.SystemClock;

public abstract class Timeline {
  public static final Timeline EMPTY = new Timeline() {
    @Override public int getWindowCount() { return 0; }
    @Override public Window getWindow(int i, Window w, long p) { throw new IndexOutOfBoundsException(); }
    @Override public int getPeriodCount() { return 0; }
    @Override public Period getPeriod(int i, Period p, boolean s) { throw new IndexOutOfBoundsException(); }
    @Override public int getIndexOfPeriod(Object uid) { return C.INDEX_UNSET; }
    @Override public Object getUidOfPeriod(int i) { throw new IndexOutOfBoundsException(); }
  };

  protected Timeline() {}

  public abstract int getWindowCount();

  public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

  public abstract int getPeriodCount();

  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  public abstract int getIndexOfPeriod(Object uid);

  public abstract Object getUidOfPeriod(int periodIndex);

  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  public final Window getWindow(int windowIndex, Window window) {
    return getWindow(windowIndex, window, 0);
  }

  public final Period getPeriod(int periodIndex, Period period) {
    return getPeriod(periodIndex, period, false);
  }

  public Period getPeriodByUid(Object periodUid, Period period) {
    return getPeriod(getIndexOfPeriod(periodUid), period, true);
  }

  public static final class Window {
    /**
     * A new Window here gets its own fresh uid and a null mediaItem, while in ExoPlayer a new
     * Window starts with a shared single-window uid and an empty media item.
     */
    public Object uid = new Object();
    public MediaItem mediaItem;
    public Object manifest;
    public long presentationStartTimeMs;
    public long windowStartTimeMs;
    public long elapsedRealtimeEpochOffsetMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public boolean isLive;
    public MediaItem.LiveConfiguration liveConfiguration;
    public boolean isPlaceholder;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    public Window set(Object uid, MediaItem mediaItem, Object manifest, long presentationStartTimeMs,
        long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic,
        MediaItem.LiveConfiguration liveConfiguration, long defaultPositionUs, long durationUs,
        int firstPeriodIndex, int lastPeriodIndex, long positionInFirstPeriodUs) {
      this.uid = uid;
      this.mediaItem = mediaItem;
      this.manifest = manifest;
      this.presentationStartTimeMs = presentationStartTimeMs;
      this.windowStartTimeMs = windowStartTimeMs;
      this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
      this.isSeekable = isSeekable;
      this.isDynamic = isDynamic;
      this.isLive = liveConfiguration != null;
      this.liveConfiguration = liveConfiguration;
      this.defaultPositionUs = defaultPositionUs;
      this.durationUs = durationUs;
      this.firstPeriodIndex = firstPeriodIndex;
      this.lastPeriodIndex = lastPeriodIndex;
      this.positionInFirstPeriodUs = positionInFirstPeriodUs;
      this.isPlaceholder = false;
      return this;
    }

    public long getDefaultPositionMs() {
      return C.usToMs(defaultPositionUs);
    }

    public long getDurationMs() {
      return C.usToMs(durationUs);
    }

    public long getPositionInFirstPeriodMs() {
      return C.usToMs(positionInFirstPeriodUs);
    }

    public long getCurrentUnixTimeMs() {
      return elapsedRealtimeEpochOffsetMs == C.TIME_UNSET
          ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }
  }

  public static final class Period {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;

    public Period set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
      this.id = id;
      this.uid = uid;
      this.windowIndex = windowIndex;
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      return this;
    }

    public long getDurationMs() {
      return C.usToMs(durationUs);
    }

    public long getPositionInWindowMs() {
      return C.usToMs(positionInWindowUs);
    }
  }
}
