// Stand-in for ExoPlayer's SsMediaSource (a media engine, not served here): loads the SmoothStreaming manifest through the given data source (reloading it while live) and gives the player a timeline from its duration, or for live streams from its chunks.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSourceFactory;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DrmMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;

public class SsMediaSource extends DrmMediaSource implements Loader.Callback<ParsingLoadable<SsManifest>> {
  public static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30_000;

  protected final DataSource.Factory manifestDataSourceFactory;
  protected final ParsingLoadable.Parser<? extends SsManifest> manifestParser;
  protected final SsChunkSource.Factory chunkSourceFactory;
  protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final long livePresentationDelayMs;
  protected final ArrayList<SsMediaPeriod> mediaPeriods = new ArrayList<>();
  protected SsManifest manifest;
  protected LoaderErrorThrower manifestLoaderErrorThrower = () -> {};
  protected TransferListener mediaTransferListener;
  private final boolean sideloadedManifest;
  private DataSource manifestDataSource;
  private Loader manifestLoader;
  private Handler manifestRefreshHandler;

  protected SsMediaSource(MediaItem mediaItem, SsManifest manifest, DataSource.Factory manifestDataSourceFactory,
      ParsingLoadable.Parser<? extends SsManifest> manifestParser, SsChunkSource.Factory chunkSourceFactory,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs) {
    super(mediaItem, drmSessionManager);
    this.manifest = manifest;
    this.manifestDataSourceFactory = manifestDataSourceFactory;
    this.manifestParser = manifestParser;
    this.chunkSourceFactory = chunkSourceFactory;
    this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.livePresentationDelayMs = livePresentationDelayMs;
    this.sideloadedManifest = manifest != null;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    Looper looper = prepareDrmSessionManager();
    if (sideloadedManifest) {
      processManifest();
    } else {
      manifestDataSource = manifestDataSourceFactory.createDataSource();
      manifestLoader = new Loader("SsMediaSource");
      manifestLoaderErrorThrower = manifestLoader;
      manifestRefreshHandler = new Handler(looper);
      startLoadingManifest();
    }
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    manifestLoaderErrorThrower.maybeThrowError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    SsMediaPeriod period = new SsMediaPeriod(manifest, chunkSourceFactory, mediaTransferListener,
        compositeSequenceableLoaderFactory, drmSessionManager, createDrmEventDispatcher(id), loadErrorHandlingPolicy,
        createEventDispatcher(id), manifestLoaderErrorThrower, allocator);
    mediaPeriods.add(period);
    return period;
  }

  @Override
  public void releasePeriod(MediaPeriod period) {
    ((SsMediaPeriod) period).release();
    mediaPeriods.remove(period);
  }

  @Override
  protected void releaseSourceInternal() {
    manifest = sideloadedManifest ? manifest : null;
    if (manifestLoader != null) {
      manifestLoader.release();
      manifestLoader = null;
    }
    if (manifestRefreshHandler != null) {
      manifestRefreshHandler.removeCallbacksAndMessages(null);
      manifestRefreshHandler = null;
    }
    manifestLoaderErrorThrower = () -> {};
    drmSessionManager.release();
  }

  @Override
  public void onLoadCompleted(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    manifest = loadable.getResult();
    // Live reloads are not passed on to existing periods, which keep the manifest they were
    // created with; ExoPlayer updates each period.
    processManifest();
    // Refreshes 5 s after this load ends; ExoPlayer waits 5 s from when the load started, so a
    // slow load refreshes sooner there.
    if (manifest.isLive && manifestRefreshHandler != null) {
      manifestRefreshHandler.postDelayed(this::startLoadingManifest, 5000);
    }
  }

  /**
   * No load events are dispatched in this class; ExoPlayer reports manifest load start,
   * completion, cancellation and errors to its event dispatcher.
   */
  @Override
  public void onLoadCanceled(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs, long loadDurationMs,
      boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(ParsingLoadable<SsManifest> loadable, long elapsedRealtimeMs,
      long loadDurationMs, IOException error, int errorCount) {
    return LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy, loadable.type, error, errorCount);
  }

  private void startLoadingManifest() {
    if (manifestLoader == null || manifestLoader.isLoading()) {
      return;
    }
    Uri uri = mediaItem.localConfiguration.uri;
    String path = uri.getLastPathSegment();
    // A URI with no path segment is left unchanged here, whereas ExoPlayer appends Manifest to it
    // as well.
    if (path != null && !path.toLowerCase().matches("manifest(\\(.+\\))?")) {
      uri = Uri.withAppendedPath(uri, "Manifest");
    }
    manifestLoader.startLoading(new ParsingLoadable<>(manifestDataSource, uri, C.DATA_TYPE_MANIFEST, manifestParser),
        this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
  }

  private void processManifest() {
    long startTimeUs = Long.MAX_VALUE;
    long endTimeUs = Long.MIN_VALUE;
    for (SsManifest.StreamElement element : manifest.streamElements) {
      if (element.chunkCount > 0) {
        startTimeUs = Math.min(startTimeUs, element.getStartTimeUs(0));
        endTimeUs = Math.max(endTimeUs, element.getStartTimeUs(element.chunkCount - 1)
            + element.getChunkDurationUs(element.chunkCount - 1));
      }
    }
    SinglePeriodTimeline timeline;
    if (manifest.isLive) {
      // The window spans all listed chunks and a default start below zero is clamped to 0;
      // ExoPlayer trims the window to the manifest's DVR window length and raises a short start to
      // the smaller of 5 s and half the window.
      long windowDurationUs = startTimeUs == Long.MAX_VALUE ? 0 : endTimeUs - startTimeUs;
      long defaultStartPositionUs = Math.max(0, windowDurationUs - C.msToUs(livePresentationDelayMs));
      timeline = new SinglePeriodTimeline(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, windowDurationUs,
          startTimeUs == Long.MAX_VALUE ? 0 : startTimeUs, defaultStartPositionUs, true, true, true, manifest,
          mediaItem);
    } else {
      long durationUs = manifest.durationUs != C.TIME_UNSET ? manifest.durationUs
          : startTimeUs == Long.MAX_VALUE ? C.TIME_UNSET : endTimeUs - startTimeUs;
      timeline = new SinglePeriodTimeline(durationUs, durationUs != C.TIME_UNSET, false, false, manifest, mediaItem);
    }
    refreshSourceInfo(timeline);
  }

  public static class Factory extends BaseMediaSourceFactory<Factory> {
    protected final SsChunkSource.Factory chunkSourceFactory;
    protected final DataSource.Factory manifestDataSourceFactory;
    protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory =
        new DefaultCompositeSequenceableLoaderFactory();
    protected long livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_MS;
    /**
     * No setter fills this here, so SsManifestParser is always used; ExoPlayer's Factory offers
     * setManifestParser.
     */
    protected ParsingLoadable.Parser<? extends SsManifest> manifestParser;

    public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
      this.chunkSourceFactory = chunkSourceFactory;
      this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory factory) {
      if (factory != null) {
        this.compositeSequenceableLoaderFactory = factory;
      }
      return this;
    }

    public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
      this.livePresentationDelayMs = livePresentationDelayMs;
      return this;
    }

    @Override
    public SsMediaSource createMediaSource(MediaItem mediaItem) {
      return new SsMediaSource(mediaItem, null, manifestDataSourceFactory,
          manifestParser != null ? manifestParser : new SsManifestParser(), chunkSourceFactory,
          compositeSequenceableLoaderFactory, drmSessionManagerProvider.get(mediaItem), loadErrorHandlingPolicy,
          livePresentationDelayMs);
    }
  }
}
