// Stand-in for ExoPlayer's SimpleExoPlayer (a media engine, not served here): keeps the playlist of media sources, play-when-ready, state and listeners; preparing asks each source for its timeline, then creates and prepares the source's first period and has the track selector choose its tracks (again whenever the selector invalidates them), whose video and audio formats it reports as the renderers' input, and the position follows the application looper's clock. Nothing is loaded, decoded or rendered.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
  private final Looper looper;
  private final Handler handler;
  private final Renderer[] renderers;
  private final DefaultAnalyticsCollector analyticsCollector;
  private final PlayerId playerId = new PlayerId();
  private final CopyOnWriteArraySet<Player.Listener> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
  private final List<Holder> holders = new ArrayList<>();
  private final Runnable tick = this::onTick;
  private final Runnable sourceErrorCheck = this::checkSourceError;
  private Timeline timeline = Timeline.EMPTY;
  private boolean useLazyPreparation;
  private boolean playWhenReady;
  private int state = STATE_IDLE;
  private int windowIndex;
  private long basePositionMs;
  private long anchorRealtimeMs = C.TIME_UNSET;
  private float volume = 1f;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  private SeekParameters seekParameters = SeekParameters.DEFAULT;
  private Object videoOutput;
  private boolean released;
  private final TrackSelector trackSelector;
  private final DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
  private TrackSelectionArray trackSelections = new TrackSelectionArray();
  private Format videoFormat;
  private Format audioFormat;

  private SimpleExoPlayer(Builder builder) {
    // Always the main looper, unlike ExoPlayer, whose builder defaults to the looper of the
    // building thread.
    looper = Looper.getMainLooper();
    handler = new Handler(looper);
    useLazyPreparation = builder.useLazyPreparation;
    analyticsCollector = builder.analyticsCollector != null
        ? builder.analyticsCollector : new DefaultAnalyticsCollector(Clock.DEFAULT);
    TextOutput textOutput = this::onCues;
    MetadataOutput metadataOutput = this::onMetadata;
    // Video renderer events go to an empty listener here, so none of them reach this player.
    renderers = builder.renderersFactory.createRenderers(handler, new com.google.android.exoplayer2.video.VideoRendererEventListener() {}, textOutput, metadataOutput);
    trackSelector = builder.trackSelector;
    if (trackSelector != null) {
      trackSelector.init(() -> handler.post(() -> {
        for (Holder holder : new ArrayList<>(holders)) {
          holder.selectTracks();
        }
      }), builder.bandwidthMeter);
    }
  }

  public Looper getApplicationLooper() {
    return looper;
  }

  /**
   * The same looper as the application one, unlike ExoPlayer, which plays on a thread of its own.
   */
  public Looper getPlaybackLooper() {
    return looper;
  }

  public void addListener(Player.Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Player.Listener listener) {
    listeners.remove(listener);
  }

  /**
   * Analytics listeners get only position discontinuities and input format changes here, unlike
   * ExoPlayer, which reports far more events to them.
   */
  public void addAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.add(listener);
  }

  public void removeAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.remove(listener);
  }

  public void setUseLazyPreparation(boolean useLazyPreparation) {
    this.useLazyPreparation = useLazyPreparation;
  }

  public void setMediaSources(List<MediaSource> mediaSources) {
    for (Holder holder : holders) {
      holder.release();
    }
    holders.clear();
    for (MediaSource source : mediaSources) {
      holders.add(new Holder(source));
    }
    windowIndex = 0;
    basePositionMs = 0;
    anchorRealtimeMs = anchorNow();
    onPlaylistChanged(Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
  }

  public void addMediaSource(int index, MediaSource mediaSource) {
    Holder holder = new Holder(mediaSource);
    holders.add(Math.min(index, holders.size()), holder);
    if (index <= windowIndex && holders.size() > 1) {
      windowIndex++;
    }
    onPlaylistChanged(Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
  }

  public void removeMediaItem(int index) {
    if (index < 0 || index >= holders.size()) {
      return;
    }
    long positionMs = getCurrentPosition();
    holders.remove(index).release();
    if (index < windowIndex) {
      windowIndex--;
    } else if (index == windowIndex) {
      positionMs = 0;
      if (windowIndex >= holders.size()) {
        windowIndex = Math.max(0, holders.size() - 1);
      }
    }
    basePositionMs = positionMs;
    anchorRealtimeMs = anchorNow();
    onPlaylistChanged(Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    if (holders.isEmpty() && state != STATE_IDLE) {
      setState(STATE_ENDED);
    }
  }

  public void clearMediaItems() {
    while (!holders.isEmpty()) {
      removeMediaItem(holders.size() - 1);
    }
  }

  public void prepare() {
    if (state != STATE_IDLE) {
      return;
    }
    setState(holders.isEmpty() ? STATE_ENDED : STATE_BUFFERING);
    prepareSources();
    updateReadiness();
  }

  public void stop() {
    for (Holder holder : holders) {
      holder.release();
    }
    basePositionMs = getCurrentPosition();
    anchorRealtimeMs = C.TIME_UNSET;
    handler.removeCallbacks(tick);
    setState(STATE_IDLE);
  }

  public void release() {
    if (released) {
      return;
    }
    released = true;
    for (Holder holder : holders) {
      holder.release();
    }
    handler.removeCallbacks(tick);
    state = STATE_IDLE;
    listeners.clear();
    analyticsListeners.clear();
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    basePositionMs = getCurrentPosition();
    this.playWhenReady = playWhenReady;
    anchorRealtimeMs = anchorNow();
    for (Player.Listener listener : listeners) {
      listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }
    scheduleTick();
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public int getPlaybackState() {
    return state;
  }

  public Timeline getCurrentTimeline() {
    return timeline;
  }

  public long getDuration() {
    if (timeline.isEmpty()) {
      return C.TIME_UNSET;
    }
    return timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
  }

  public long getCurrentPosition() {
    long positionMs = basePositionMs;
    if (anchorRealtimeMs != C.TIME_UNSET) {
      positionMs += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
    }
    long durationMs = getDuration();
    return durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
  }

  public long getBufferedPosition() {
    // Equals the current position here, unlike ExoPlayer, where the buffered position is how far
    // media has been loaded ahead.
    return getCurrentPosition();
  }

  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  public boolean isLoading() {
    // True exactly while buffering here, unlike ExoPlayer, where it tells whether the source is
    // loading at all.
    return state == STATE_BUFFERING;
  }

  public boolean isPlaying() {
    return state == STATE_READY && playWhenReady;
  }

  public void setPlaybackSpeed(float speed) {
    setPlaybackParameters(new PlaybackParameters(speed, playbackParameters.pitch));
  }

  public boolean isCurrentWindowLive() {
    return !timeline.isEmpty() && timeline.getWindow(windowIndex, new Timeline.Window()).isLive;
  }

  public void seekTo(long positionMs) {
    seekTo(windowIndex, positionMs);
  }

  public void seekTo(int windowIndex, long positionMs) {
    // A window index out of range is silently ignored here, whereas ExoPlayer throws an
    // IllegalSeekPositionException.
    if (windowIndex < 0 || (!timeline.isEmpty() && windowIndex >= timeline.getWindowCount())) {
      return;
    }
    PositionInfo oldPosition = positionInfo();
    boolean itemChanged = windowIndex != this.windowIndex;
    this.windowIndex = windowIndex;
    if (positionMs == C.TIME_UNSET) {
      positionMs = timeline.isEmpty() ? 0 : timeline.getWindow(windowIndex, new Timeline.Window()).getDefaultPositionMs();
    }
    basePositionMs = Math.max(0, positionMs);
    anchorRealtimeMs = anchorNow();
    if (state != STATE_IDLE) {
      setState(STATE_BUFFERING);
    }
    prepareSources();
    reportDiscontinuity(oldPosition, DISCONTINUITY_REASON_SEEK);
    if (itemChanged) {
      reportTransition(MEDIA_ITEM_TRANSITION_REASON_SEEK);
    }
    // As in ExoPlayer, a seek masks the state to buffering and reports ready once it is done, not within this call.
    handler.post(this::updateReadiness);
  }

  public TrackSelectionArray getCurrentTrackSelections() {
    return trackSelections;
  }

  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    basePositionMs = getCurrentPosition();
    anchorRealtimeMs = anchorNow();
    this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
    scheduleTick();
  }

  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  public void setSeekParameters(SeekParameters seekParameters) {
    // Only kept here: seeks land exactly where asked, whatever the tolerances.
    this.seekParameters = seekParameters == null ? SeekParameters.DEFAULT : seekParameters;
  }

  public void setVolume(float volume) {
    // Stored as given, unlike ExoPlayer, which clamps the volume to the range 0 to 1.
    this.volume = volume;
  }

  public float getVolume() {
    return volume;
  }

  public void setVideoSurface(Surface surface) {
    videoOutput = surface;
  }

  public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    videoOutput = surfaceHolder;
  }

  public Format getVideoFormat() {
    return videoFormat;
  }

  public Format getAudioFormat() {
    return audioFormat;
  }

  public int getRendererCount() {
    return renderers.length;
  }

  public int getRendererType(int index) {
    return renderers[index].getTrackType();
  }

  public RendererCapabilities[] getRendererCapabilities() {
    RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
    for (int i = 0; i < renderers.length; i++) {
      capabilities[i] = renderers[i].getCapabilities();
    }
    return capabilities;
  }

  private long anchorNow() {
    return playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : C.TIME_UNSET;
  }

  private void setState(int newState) {
    if (state == newState) {
      return;
    }
    basePositionMs = getCurrentPosition();
    state = newState;
    anchorRealtimeMs = anchorNow();
    for (Player.Listener listener : listeners) {
      listener.onPlaybackStateChanged(newState);
    }
    scheduleTick();
  }

  private void prepareSources() {
    if (state == STATE_IDLE || released) {
      return;
    }
    for (int i = 0; i < holders.size(); i++) {
      if (!useLazyPreparation || i == windowIndex) {
        holders.get(i).prepare();
      }
    }
  }

  private void onPlaylistChanged(int reason) {
    Object oldUid = currentWindowUid();
    prepareSources();
    timeline = new PlaylistTimeline(holders);
    analyticsCollector.updateTimeline(timeline);
    for (Player.Listener listener : listeners) {
      listener.onTimelineChanged(timeline, reason);
    }
    Object newUid = currentWindowUid();
    if (newUid != null && !newUid.equals(oldUid)) {
      reportTransition(MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
    }
    updateReadiness();
  }

  private Object currentWindowUid() {
    return windowIndex < holders.size() ? holders.get(windowIndex).uid : null;
  }

  private void updateReadiness() {
    if (state == STATE_BUFFERING && windowIndex < holders.size() && holders.get(windowIndex).hasRealTimeline()) {
      setState(STATE_READY);
    }
    scheduleTick();
    handler.removeCallbacks(sourceErrorCheck);
    handler.post(sourceErrorCheck);
  }

  /**
   * While the current source or its period prepares, its error is looked for (every 100 ms), as ExoPlayer does: one
   * is reported as a player error and stops the player.
   */
  private void checkSourceError() {
    if (released || state != STATE_BUFFERING || windowIndex >= holders.size()) {
      return;
    }
    try {
      Holder holder = holders.get(windowIndex);
      holder.source.maybeThrowSourceInfoRefreshError();
      if (holder.period != null && !holder.periodPrepared) {
        holder.period.maybeThrowPrepareError();
      }
      handler.postDelayed(sourceErrorCheck, 100);
    } catch (java.io.IOException e) {
      ExoPlaybackException error = new ExoPlaybackException("Source error", e);
      for (Player.Listener listener : listeners) {
        listener.onPlayerError(error);
      }
      stop();
    }
  }

  private void scheduleTick() {
    handler.removeCallbacks(tick);
    long durationMs = getDuration();
    if (anchorRealtimeMs == C.TIME_UNSET || durationMs == C.TIME_UNSET || released
        || timeline.getWindow(windowIndex, new Timeline.Window()).isDynamic) {
      return;
    }
    long remainingMs = (long) ((durationMs - getCurrentPosition()) / playbackParameters.speed);
    handler.postDelayed(tick, Math.max(0, remainingMs));
  }

  private void onTick() {
    long durationMs = getDuration();
    if (state != STATE_READY || durationMs == C.TIME_UNSET || getCurrentPosition() < durationMs) {
      scheduleTick();
      return;
    }
    if (windowIndex + 1 < timeline.getWindowCount()) {
      PositionInfo oldPosition = positionInfo();
      windowIndex++;
      basePositionMs = 0;
      anchorRealtimeMs = anchorNow();
      if (!holders.get(windowIndex).hasRealTimeline()) {
        holders.get(windowIndex).prepare();
        state = STATE_BUFFERING;
      }
      reportDiscontinuity(oldPosition, DISCONTINUITY_REASON_AUTO_TRANSITION);
      reportTransition(MEDIA_ITEM_TRANSITION_REASON_AUTO);
      updateReadiness();
    } else {
      basePositionMs = durationMs;
      setState(STATE_ENDED);
    }
  }

  private PositionInfo positionInfo() {
    if (timeline.isEmpty()) {
      return new PositionInfo(null, windowIndex, null, null, C.INDEX_UNSET, getCurrentPosition());
    }
    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
    return new PositionInfo(window.uid, windowIndex, window.mediaItem, timeline.getUidOfPeriod(window.firstPeriodIndex),
        window.firstPeriodIndex, getCurrentPosition());
  }

  private void reportDiscontinuity(PositionInfo oldPosition, int reason) {
    PositionInfo newPosition = positionInfo();
    for (Player.Listener listener : listeners) {
      listener.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }
    AnalyticsListener.EventTime eventTime = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
    }
  }

  private void reportTransition(int reason) {
    MediaItem item = windowIndex < holders.size() ? holders.get(windowIndex).source.getMediaItem() : null;
    for (Player.Listener listener : listeners) {
      listener.onMediaItemTransition(item, reason);
    }
  }

  private AnalyticsListener.EventTime eventTime() {
    MediaSource.MediaPeriodId periodId = timeline.isEmpty() ? null
        : new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(
            timeline.getWindow(windowIndex, new Timeline.Window()).firstPeriodIndex));
    long positionMs = getCurrentPosition();
    return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), timeline, windowIndex, periodId,
        positionMs, timeline, windowIndex, periodId, positionMs, 0);
  }

  /** The video and audio formats of the selections become the renderers' input; a new one is reported. */
  private void reportInputFormats(ExoTrackSelection[] selections) {
    Format video = null;
    Format audio = null;
    for (ExoTrackSelection selection : selections) {
      Format format = selection == null ? null : selection.getSelectedFormat();
      int type = format == null ? C.TRACK_TYPE_UNKNOWN : MimeTypes.getTrackType(format.sampleMimeType);
      video = type == C.TRACK_TYPE_VIDEO ? format : video;
      audio = type == C.TRACK_TYPE_AUDIO ? format : audio;
    }
    AnalyticsListener.EventTime eventTime = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      if (video != null && video != videoFormat) {
        listener.onVideoInputFormatChanged(eventTime, video, null);
      }
      if (audio != null && audio != audioFormat) {
        listener.onAudioInputFormatChanged(eventTime, audio, null);
      }
    }
    videoFormat = video;
    audioFormat = audio;
  }

  private void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
    for (Player.Listener listener : listeners) {
      listener.onCues(cues);
    }
  }

  private void onMetadata(Metadata metadata) {
    for (Player.Listener listener : listeners) {
      listener.onMetadata(metadata);
    }
  }

  /** One media source of the playlist, with the timeline it last reported. */
  private final class Holder implements MediaSource.MediaSourceCaller {
    final MediaSource source;
    final Object uid = new Object();
    Timeline timeline;
    boolean prepared;
    MediaPeriod period;
    Object periodUid;
    boolean periodPrepared;

    Holder(MediaSource source) {
      this.source = source;
    }

    void prepare() {
      if (!prepared) {
        prepared = true;
        source.prepareSource(this, null, playerId);
      }
    }

    /** Whether the source has reported a timeline that is not a placeholder. */
    boolean hasRealTimeline() {
      return timeline != null && timeline.getWindowCount() > 0
          && !timeline.getWindow(0, new Timeline.Window()).isPlaceholder;
    }

    void release() {
      if (period != null) {
        source.releasePeriod(period);
        period = null;
        periodPrepared = false;
      }
      if (prepared) {
        prepared = false;
        source.releaseSource(this);
      }
    }

    /** Creates and prepares the source's first period once its timeline has one. */
    void createPeriod() {
      if (period != null || trackSelector == null || timeline == null || timeline.getPeriodCount() == 0) {
        return;
      }
      periodUid = timeline.getUidOfPeriod(0);
      period = source.createPeriod(new MediaSource.MediaPeriodId(periodUid), allocator, 0);
      MediaPeriod created = period;
      period.prepare(new MediaPeriod.Callback() {
        @Override
        public void onPrepared(MediaPeriod mediaPeriod) {
          if (period == created) {
            periodPrepared = true;
            selectTracks();
          }
        }

        @Override
        public void onContinueLoadingRequested(MediaPeriod mediaPeriod) {}
      }, 0);
    }

    /** Has the track selector choose this period's tracks, identified by their uid in the playlist timeline. */
    void selectTracks() {
      if (released || !periodPrepared || !holders.contains(this)) {
        return;
      }
      TrackSelectorResult result;
      try {
        result = trackSelector.selectTracks(getRendererCapabilities(), period.getTrackGroups(),
            new MediaSource.MediaPeriodId(Pair.create(uid, periodUid)), SimpleExoPlayer.this.timeline, false);
      } catch (ExoPlaybackException e) {
        return;
      }
      ExoTrackSelection[] selections = result.selections;
      period.selectTracks(selections, new boolean[selections.length], new SampleStream[selections.length],
          new boolean[selections.length], 0);
      if (holders.indexOf(this) == windowIndex) {
        trackSelections = new TrackSelectionArray(selections);
        reportInputFormats(selections);
      }
    }

    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
      if (released || !prepared) {
        return;
      }
      this.timeline = timeline;
      onPlaylistChanged(Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
      createPeriod();
    }
  }

  /** The playlist as one timeline; period uids are pairs of the item's uid and the source's period uid. */
  private static final class PlaylistTimeline extends Timeline {
    private final Object[] uids;
    private final Timeline[] timelines;
    private final MediaItem[] items;
    private final int[] firstPeriods;
    private final int periodCount;

    PlaylistTimeline(List<Holder> holders) {
      int n = holders.size();
      uids = new Object[n];
      timelines = new Timeline[n];
      items = new MediaItem[n];
      firstPeriods = new int[n];
      int periods = 0;
      for (int i = 0; i < n; i++) {
        Holder holder = holders.get(i);
        uids[i] = holder.uid;
        timelines[i] = holder.timeline != null && holder.timeline.getWindowCount() > 0 ? holder.timeline : null;
        items[i] = holder.source.getMediaItem();
        firstPeriods[i] = periods;
        periods += timelines[i] == null ? 1 : timelines[i].getPeriodCount();
      }
      periodCount = periods;
    }

    @Override
    public int getWindowCount() {
      return uids.length;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
      Timeline child = timelines[windowIndex];
      if (child == null) {
        window.set(uids[windowIndex], items[windowIndex], null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, false, true,
            null, 0, C.TIME_UNSET, firstPeriods[windowIndex], firstPeriods[windowIndex], 0);
        window.isPlaceholder = true;
        return window;
      }
      child.getWindow(0, window, defaultPositionProjectionUs);
      window.uid = uids[windowIndex];
      window.firstPeriodIndex += firstPeriods[windowIndex];
      window.lastPeriodIndex += firstPeriods[windowIndex];
      return window;
    }

    @Override
    public int getPeriodCount() {
      return periodCount;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      int w = windowOfPeriod(periodIndex);
      Timeline child = timelines[w];
      if (child == null) {
        return period.set(null, Pair.create(uids[w], 0), w, C.TIME_UNSET, 0);
      }
      child.getPeriod(periodIndex - firstPeriods[w], period, true);
      period.uid = Pair.create(uids[w], period.uid);
      period.windowIndex = w;
      return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      if (!(uid instanceof Pair)) {
        return C.INDEX_UNSET;
      }
      Pair<?, ?> pair = (Pair<?, ?>) uid;
      for (int w = 0; w < uids.length; w++) {
        if (uids[w].equals(pair.first)) {
          if (timelines[w] == null) {
            return Integer.valueOf(0).equals(pair.second) ? firstPeriods[w] : C.INDEX_UNSET;
          }
          int index = timelines[w].getIndexOfPeriod(pair.second);
          return index == C.INDEX_UNSET ? C.INDEX_UNSET : firstPeriods[w] + index;
        }
      }
      return C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
      int w = windowOfPeriod(periodIndex);
      return timelines[w] == null ? Pair.create(uids[w], 0)
          : Pair.create(uids[w], timelines[w].getUidOfPeriod(periodIndex - firstPeriods[w]));
    }

    private int windowOfPeriod(int periodIndex) {
      if (periodIndex < 0 || periodIndex >= periodCount) {
        throw new IndexOutOfBoundsException();
      }
      int w = uids.length - 1;
      while (firstPeriods[w] > periodIndex) {
        w--;
      }
      return w;
    }
  }

  public static final class Builder {
    private final RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private DefaultAnalyticsCollector analyticsCollector;
    private boolean useLazyPreparation = true;

    /**
     * The context is not kept here, unlike ExoPlayer's builder.
     */
    public Builder(Context context, RenderersFactory renderersFactory) {
      this.renderersFactory = renderersFactory;
    }

    public Builder setTrackSelector(TrackSelector trackSelector) { this.trackSelector = trackSelector; return this; }
    /**
     * The load control is ignored here, unlike ExoPlayer's builder, which keeps it to decide how
     * much to buffer.
     */
    public Builder setLoadControl(LoadControl loadControl) { return this; }
    public Builder setBandwidthMeter(BandwidthMeter meter) { this.bandwidthMeter = meter; return this; }
    public Builder setUseLazyPreparation(boolean lazy) { this.useLazyPreparation = lazy; return this; }

    public Builder setAnalyticsCollector(DefaultAnalyticsCollector analyticsCollector) {
      this.analyticsCollector = analyticsCollector;
      return this;
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer(this);
    }
  }
}
