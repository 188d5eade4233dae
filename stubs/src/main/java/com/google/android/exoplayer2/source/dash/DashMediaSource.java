// Stand-in for ExoPlayer's DashMediaSource (a media engine, not served here): loads the MPD through the given data source (and reloads it for live streams), resolves the UTC timing element, and gives the player a timeline whose window spans the manifest's duration (or, for live, its time-shift buffer up to now).
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSourceFactory;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DrmMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DashMediaSource extends DrmMediaSource {
  public static final long DEFAULT_FALLBACK_TARGET_LIVE_OFFSET_MS = 30_000;
  public static long DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = 5000;

  protected final DataSource.Factory manifestDataSourceFactory;
  protected final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
  protected final DashChunkSource.Factory chunkSourceFactory;
  protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final long fallbackTargetLiveOffsetMs;
  protected final SparseArray<DashMediaPeriod> periodsById = new SparseArray<>();
  protected final PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback = this::startLoadingManifest;
  protected BaseUrlExclusionList baseUrlExclusionList = new BaseUrlExclusionList();
  protected ManifestCallback manifestCallback = new ManifestCallback();
  protected LoaderErrorThrower manifestLoadErrorThrower = () -> {};
  protected TransferListener mediaTransferListener;
  protected DashManifest manifest;
  protected long elapsedRealtimeOffsetMs = C.TIME_UNSET;
  protected int firstPeriodId;
  private final boolean sideloadedManifest;
  private DataSource dataSource;
  private Loader loader;
  private Handler handler;
  private Uri manifestUri;

  protected DashMediaSource(MediaItem mediaItem, DashManifest manifest, DataSource.Factory manifestDataSourceFactory,
      ParsingLoadable.Parser<? extends DashManifest> manifestParser, DashChunkSource.Factory chunkSourceFactory,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, long fallbackTargetLiveOffsetMs) {
    super(mediaItem, drmSessionManager);
    this.manifest = manifest;
    this.manifestDataSourceFactory = manifestDataSourceFactory;
    this.manifestParser = manifestParser;
    this.chunkSourceFactory = chunkSourceFactory;
    this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.fallbackTargetLiveOffsetMs = fallbackTargetLiveOffsetMs;
    this.sideloadedManifest = manifest != null;
    this.manifestUri = mediaItem.localConfiguration != null ? mediaItem.localConfiguration.uri : null;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    Looper looper = prepareDrmSessionManager();
    handler = new Handler(looper);
    if (sideloadedManifest) {
      processManifest(false);
    } else {
      dataSource = manifestDataSourceFactory.createDataSource();
      loader = new Loader("DashMediaSource");
      manifestLoadErrorThrower = loader;
      startLoadingManifest();
    }
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    manifestLoadErrorThrower.maybeThrowError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    int periodIndex = (Integer) id.periodUid - firstPeriodId;
    DashMediaPeriod mediaPeriod = new DashMediaPeriod(firstPeriodId + periodIndex, manifest, baseUrlExclusionList,
        periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, createDrmEventDispatcher(id),
        loadErrorHandlingPolicy, createEventDispatcher(id, manifest.getPeriod(periodIndex).startMs),
        elapsedRealtimeOffsetMs, manifestLoadErrorThrower, allocator, compositeSequenceableLoaderFactory,
        playerEmsgCallback, getPlayerId());
    periodsById.put(mediaPeriod.id, mediaPeriod);
    return mediaPeriod;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    DashMediaPeriod dashMediaPeriod = (DashMediaPeriod) mediaPeriod;
    dashMediaPeriod.release();
    periodsById.remove(dashMediaPeriod.id);
  }

  @Override
  protected void releaseSourceInternal() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    // firstPeriodId, and a manifestUri taken from a manifest's Location, are kept across release
    // here, whereas ExoPlayer resets both.
    manifest = sideloadedManifest ? manifest : null;
    manifestLoadErrorThrower = () -> {};
    elapsedRealtimeOffsetMs = C.TIME_UNSET;
    periodsById.clear();
    baseUrlExclusionList.reset();
    drmSessionManager.release();
  }

  protected void startLoadingManifest() {
    if (loader == null || loader.isLoading()) {
      return;
    }
    loader.startLoading(new ParsingLoadable<>(dataSource, manifestUri, C.DATA_TYPE_MANIFEST, manifestParser),
        manifestCallback, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
  }

  protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
      long loadDurationMs) {
    DashManifest newManifest = loadable.getResult();
    // Any loaded manifest replaces the current one here, with no stale or out-of-sync check,
    // whereas ExoPlayer rejects a manifest whose periods or publish time go backwards and reloads
    // it.
    if (manifest != null && newManifest.getPeriodCount() > 0) {
      long newFirstStartMs = newManifest.getPeriod(0).startMs;
      int removedPeriods = 0;
      while (removedPeriods < manifest.getPeriodCount() && manifest.getPeriod(removedPeriods).startMs < newFirstStartMs) {
        removedPeriods++;
      }
      firstPeriodId += removedPeriods;
    }
    manifest = newManifest;
    if (newManifest.location != null) {
      manifestUri = newManifest.location;
    }
    if (manifest.dynamic && elapsedRealtimeOffsetMs == C.TIME_UNSET && manifest.utcTiming != null) {
      resolveUtcTimingElement(manifest.utcTiming);
    } else {
      processManifest(true);
    }
  }

  /** Finds the current UTC time from the manifest's timing element, then processes the manifest. */
  protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
    String scheme = timingElement.schemeIdUri;
    try {
      // Only the direct, http-iso and http-xsdate schemes are resolved here, and both HTTP forms
      // are parsed as xs:dateTime. The http-head and ntp schemes fall through to the device clock,
      // whereas ExoPlayer queries them.
      if ("urn:mpeg:dash:utc:direct:2014".equals(scheme) || "urn:mpeg:dash:utc:direct:2012".equals(scheme)) {
        onUtcTimestampResolved(Util.parseXsDateTime(timingElement.value));
        return;
      } else if (scheme.startsWith("urn:mpeg:dash:utc:http-iso:") || scheme.startsWith("urn:mpeg:dash:utc:http-xsdate:")) {
        Loader timingLoader = new Loader("DashMediaSource:utc");
        ParsingLoadable<Long> loadable = new ParsingLoadable<>(dataSource, Uri.parse(timingElement.value),
            C.DATA_TYPE_TIME_SYNCHRONIZATION, (uri, inputStream) -> Util.parseXsDateTime(
                new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).readLine().trim()));
        timingLoader.startLoading(loadable, new Loader.Callback<ParsingLoadable<Long>>() {
          @Override
          public void onLoadCompleted(ParsingLoadable<Long> l, long elapsedRealtimeMs, long loadDurationMs) {
            timingLoader.release();
            onUtcTimestampResolved(l.getResult());
          }

          @Override
          public void onLoadCanceled(ParsingLoadable<Long> l, long elapsedRealtimeMs, long loadDurationMs,
              boolean released) {}

          @Override
          public Loader.LoadErrorAction onLoadError(ParsingLoadable<Long> l, long elapsedRealtimeMs,
              long loadDurationMs, IOException error, int errorCount) {
            timingLoader.release();
            processManifest(true);
            return Loader.DONT_RETRY;
          }
        }, 1);
        return;
      }
    } catch (RuntimeException e) {
      // Unusable timing element: the device clock is used.
    }
    processManifest(true);
  }

  /** Takes the current UTC time in milliseconds, then processes the manifest. */
  protected void onUtcTimestampResolved(long utcTimestampMs) {
    elapsedRealtimeOffsetMs = utcTimestampMs - SystemClock.elapsedRealtime();
    processManifest(true);
  }

  private void processManifest(boolean scheduleRefresh) {
    if (handler == null) {
      return;
    }
    // DashMediaPeriods that are already open keep the manifest they were created with, whereas
    // ExoPlayer passes each new manifest on to them.
    int periodCount = manifest.getPeriodCount();
    long firstStartMs = manifest.getPeriod(0).startMs;
    long offsetInFirstPeriodUs = 0;
    long windowDurationUs;
    long defaultStartPositionUs = 0;
    if (manifest.dynamic && manifest.availabilityStartTimeMs != C.TIME_UNSET) {
      long nowMs = elapsedRealtimeOffsetMs != C.TIME_UNSET ? SystemClock.elapsedRealtime() + elapsedRealtimeOffsetMs
          : System.currentTimeMillis();
      long liveEdgeUs = C.msToUs(nowMs - manifest.availabilityStartTimeMs - firstStartMs);
      if (manifest.durationMs != C.TIME_UNSET) {
        liveEdgeUs = Math.min(liveEdgeUs, C.msToUs(manifest.durationMs - firstStartMs));
      }
      windowDurationUs = manifest.timeShiftBufferDepthMs != C.TIME_UNSET
          ? Math.min(C.msToUs(manifest.timeShiftBufferDepthMs), liveEdgeUs) : liveEdgeUs;
      offsetInFirstPeriodUs = Math.max(0, liveEdgeUs - windowDurationUs);
      long targetOffsetMs = mediaItem.liveConfiguration.targetOffsetMs != C.TIME_UNSET
          ? mediaItem.liveConfiguration.targetOffsetMs
          : manifest.suggestedPresentationDelayMs != C.TIME_UNSET ? manifest.suggestedPresentationDelayMs
          : fallbackTargetLiveOffsetMs;
      defaultStartPositionUs = Math.max(0, windowDurationUs - C.msToUs(targetOffsetMs));
    } else {
      windowDurationUs = 0;
      for (int i = 0; i < periodCount; i++) {
        long periodDurationUs = manifest.getPeriodDurationUs(i);
        windowDurationUs = periodDurationUs == C.TIME_UNSET ? C.TIME_UNSET : windowDurationUs + periodDurationUs;
        if (windowDurationUs == C.TIME_UNSET) {
          break;
        }
      }
    }
    long windowStartTimeMs = manifest.availabilityStartTimeMs == C.TIME_UNSET ? C.TIME_UNSET
        : manifest.availabilityStartTimeMs + firstStartMs + C.usToMs(offsetInFirstPeriodUs);
    refreshSourceInfo(new DashTimeline(manifest.availabilityStartTimeMs, windowStartTimeMs, elapsedRealtimeOffsetMs,
        firstPeriodId, offsetInFirstPeriodUs, windowDurationUs, defaultStartPositionUs, manifest, mediaItem,
        manifest.dynamic ? mediaItem.liveConfiguration : null));
    if (scheduleRefresh && manifest.dynamic && loader != null) {
      long refreshMs = manifest.minUpdatePeriodMs > 0 ? manifest.minUpdatePeriodMs : DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;
      handler.postDelayed(this::startLoadingManifest, refreshMs);
    }
  }

  /** Loads the manifest and hands it over; errors are retried as the load error policy says. */
  public class ManifestCallback implements Loader.Callback<ParsingLoadable<DashManifest>> {
    @Override
    public void onLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
      onManifestLoadCompleted(loadable, elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
        boolean released) {}

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
        long loadDurationMs, IOException error, int errorCount) {
      return LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy, loadable.type, error,
          errorCount);
    }
  }

  /** The timeline of a DASH manifest: one window over the manifest's periods. */
  public static class DashTimeline extends Timeline {
    public final long presentationStartTimeMs;
    public final long windowStartTimeMs;
    public final long elapsedRealtimeEpochOffsetMs;
    public final int firstPeriodId;
    public final long offsetInFirstPeriodUs;
    public final long windowDurationUs;
    public final long windowDefaultStartPositionUs;
    public final DashManifest manifest;
    public final MediaItem mediaItem;
    public final MediaItem.LiveConfiguration liveConfiguration;

    public DashTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs,
        int firstPeriodId, long offsetInFirstPeriodUs, long windowDurationUs, long windowDefaultStartPositionUs,
        DashManifest manifest, MediaItem mediaItem, MediaItem.LiveConfiguration liveConfiguration) {
      this.presentationStartTimeMs = presentationStartTimeMs;
      this.windowStartTimeMs = windowStartTimeMs;
      this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
      this.firstPeriodId = firstPeriodId;
      this.offsetInFirstPeriodUs = offsetInFirstPeriodUs;
      this.windowDurationUs = windowDurationUs;
      this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
      this.manifest = manifest;
      this.mediaItem = mediaItem;
      this.liveConfiguration = liveConfiguration;
    }

    @Override
    public int getWindowCount() {
      return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
      boolean isDynamic = manifest.dynamic && manifest.minUpdatePeriodMs != C.TIME_UNSET
          && manifest.durationMs == C.TIME_UNSET;
      return window.set(Window.class, mediaItem, manifest, presentationStartTimeMs, windowStartTimeMs,
          elapsedRealtimeEpochOffsetMs, true, isDynamic, liveConfiguration,
          getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs), windowDurationUs, 0,
          getPeriodCount() - 1, offsetInFirstPeriodUs);
    }

    @Override
    public int getPeriodCount() {
      return manifest.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      Integer uid = setIds ? firstPeriodId + periodIndex : null;
      return period.set(setIds ? manifest.getPeriod(periodIndex).id : null, uid, 0,
          manifest.getPeriodDurationUs(periodIndex),
          C.msToUs(manifest.getPeriod(periodIndex).startMs - manifest.getPeriod(0).startMs) - offsetInFirstPeriodUs);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      if (!(uid instanceof Integer)) {
        return C.INDEX_UNSET;
      }
      int periodIndex = (Integer) uid - firstPeriodId;
      return periodIndex < 0 || periodIndex >= getPeriodCount() ? C.INDEX_UNSET : periodIndex;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
      return firstPeriodId + periodIndex;
    }

    /** The default start position, moved on by the projection for live windows (TIME_UNSET past the window). */
    protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
      // The projected position is not moved to a segment start here, whereas ExoPlayer aligns it
      // using the period's segment index.
      long defaultStartPositionUs = windowDefaultStartPositionUs;
      if (!manifest.dynamic || defaultPositionProjectionUs <= 0) {
        return defaultStartPositionUs;
      }
      defaultStartPositionUs += defaultPositionProjectionUs;
      return defaultStartPositionUs > windowDurationUs ? C.TIME_UNSET : defaultStartPositionUs;
    }
  }

  public static class Factory extends BaseMediaSourceFactory<Factory> {
    protected final DashChunkSource.Factory chunkSourceFactory;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory =
        new DefaultCompositeSequenceableLoaderFactory();
    protected long fallbackTargetLiveOffsetMs = DEFAULT_FALLBACK_TARGET_LIVE_OFFSET_MS;
    protected ParsingLoadable.Parser<? extends DashManifest> manifestParser;

    public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
      this.chunkSourceFactory = chunkSourceFactory;
      this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory factory) {
      if (factory != null) {
        this.compositeSequenceableLoaderFactory = factory;
      }
      return this;
    }

    public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> manifestParser) {
      this.manifestParser = manifestParser;
      return this;
    }

    @Override
    public DashMediaSource createMediaSource(MediaItem mediaItem) {
      return new DashMediaSource(mediaItem, null, manifestDataSourceFactory,
          manifestParser != null ? manifestParser : new DashManifestParser(), chunkSourceFactory,
          compositeSequenceableLoaderFactory, drmSessionManagerProvider.get(mediaItem), loadErrorHandlingPolicy,
          fallbackTargetLiveOffsetMs);
    }
  }
}
