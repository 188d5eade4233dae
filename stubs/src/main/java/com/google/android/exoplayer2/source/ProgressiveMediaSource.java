// Stand-in for ExoPlayer's ProgressiveMediaSource (a media engine, not served here): a single file. Its first timeline is a placeholder; the real one follows once its period has read the file's duration (or found it unknown).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ProgressiveMediaSource extends DrmMediaSource implements ProgressiveMediaPeriod.Listener {
  public static final int DEFAULT_LOADING_CHECK_INTERVAL_BYTES = 1024 * 1024;

  protected final MediaItem.LocalConfiguration localConfiguration;
  protected final DataSource.Factory dataSourceFactory;
  protected final ProgressiveMediaExtractor.Factory progressiveMediaExtractorFactory;
  protected final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy;
  protected final int continueLoadingCheckIntervalBytes;
  protected TransferListener transferListener;
  private long timelineDurationUs = C.TIME_UNSET;
  private boolean timelineIsSeekable;
  private boolean timelineIsLive;
  private boolean timelineIsPlaceholder = true;

  protected ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory,
      ProgressiveMediaExtractor.Factory progressiveMediaExtractorFactory, DrmSessionManager drmSessionManager,
      LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy, int continueLoadingCheckIntervalBytes) {
    super(mediaItem, drmSessionManager);
    this.localConfiguration = mediaItem.localConfiguration;
    this.dataSourceFactory = dataSourceFactory;
    this.progressiveMediaExtractorFactory = progressiveMediaExtractorFactory;
    this.loadableLoadErrorHandlingPolicy = loadableLoadErrorHandlingPolicy;
    this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    transferListener = mediaTransferListener;
    drmSessionManager.prepare();
    notifySourceInfoRefreshed();
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {}

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    DataSource dataSource = dataSourceFactory.createDataSource();
    if (transferListener != null) {
      dataSource.addTransferListener(transferListener);
    }
    return new ProgressiveMediaPeriod(localConfiguration.uri, dataSource,
        progressiveMediaExtractorFactory.createProgressiveMediaExtractor(getPlayerId()), drmSessionManager,
        createDrmEventDispatcher(id), loadableLoadErrorHandlingPolicy, createEventDispatcher(id), this, allocator,
        localConfiguration.customCacheKey, continueLoadingCheckIntervalBytes);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((ProgressiveMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    drmSessionManager.release();
  }

  @Override
  public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
    durationUs = durationUs == C.TIME_UNSET ? timelineDurationUs : durationUs;
    if (!timelineIsPlaceholder && timelineDurationUs == durationUs && timelineIsSeekable == isSeekable
        && timelineIsLive == isLive) {
      return;
    }
    timelineDurationUs = durationUs;
    timelineIsSeekable = isSeekable;
    timelineIsLive = isLive;
    timelineIsPlaceholder = false;
    notifySourceInfoRefreshed();
  }

  private void notifySourceInfoRefreshed() {
    // Only the window is marked as a placeholder here, while ExoPlayer's placeholder timeline
    // marks the period as a placeholder too.
    refreshSourceInfo(timelineIsPlaceholder
        ? new SinglePeriodTimeline(timelineDurationUs, false, false, false, null, mediaItem) {
          @Override
          public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            super.getWindow(windowIndex, window, defaultPositionProjectionUs).isPlaceholder = true;
            return window;
          }
        }
        : new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable, false, timelineIsLive, null, mediaItem));
  }

  public static class Factory extends BaseMediaSourceFactory<Factory> {
    protected final DataSource.Factory dataSourceFactory;
    /**
     * The default extractor here does nothing, even on release, unlike ExoPlayer, whose default
     * factory builds one from its bundled extractors.
     */
    protected ProgressiveMediaExtractor.Factory progressiveMediaExtractorFactory = playerId -> () -> {};
    protected int continueLoadingCheckIntervalBytes = DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
    protected String customCacheKey;
    protected Object tag;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
      return new ProgressiveMediaSource(mediaItem, dataSourceFactory, progressiveMediaExtractorFactory,
          drmSessionManagerProvider.get(mediaItem), loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
    }
  }
}
