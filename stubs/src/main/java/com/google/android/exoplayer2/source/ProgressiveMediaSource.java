// Stand-in for ExoPlayer's ProgressiveMediaSource (a media engine, not served here): a single file. Its duration would come from the extractor: on preparation the file is read once for an MP4 movie header ('moov'/'mvhd'), whose duration the timeline then takes; other files keep an unknown duration until a period reports one.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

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
  private Loader headerLoader;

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
    headerLoader = new Loader("ProgressiveMediaSource");
    headerLoader.startLoading(new ParsingLoadable<Long>(dataSourceFactory.createDataSource(), localConfiguration.uri,
        C.DATA_TYPE_MEDIA, (uri, in) -> readMp4DurationUs(in)), new Loader.Callback<ParsingLoadable<Long>>() {
          @Override
          public void onLoadCompleted(ParsingLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            if (headerLoader != null && loadable.getResult() != C.TIME_UNSET) {
              onSourceInfoRefreshed(loadable.getResult(), true, false);
            }
          }

          @Override
          public void onLoadCanceled(ParsingLoadable<Long> loadable, long elapsedRealtimeMs, long loadDurationMs,
              boolean released) {}

          @Override
          public Loader.LoadErrorAction onLoadError(ParsingLoadable<Long> loadable, long elapsedRealtimeMs,
              long loadDurationMs, IOException error, int errorCount) {
            return Loader.DONT_RETRY;
          }
        }, 0);
  }

  /** The duration in the MP4 movie header ('moov' then 'mvhd'), or TIME_UNSET when the file has none. */
  private static long readMp4DurationUs(InputStream stream) throws IOException {
    DataInputStream in = new DataInputStream(stream);
    byte[] type = new byte[4];
    while (true) {
      long size;
      try {
        size = in.readInt() & 0xFFFFFFFFL;
      } catch (java.io.EOFException e) {
        return C.TIME_UNSET;
      }
      in.readFully(type);
      long header = 8;
      if (size == 1) {
        size = in.readLong();
        header = 16;
      }
      String name = new String(type, java.nio.charset.StandardCharsets.US_ASCII);
      if (name.equals("mvhd")) {
        int version = in.readInt() >>> 24;
        in.skipNBytes(version == 1 ? 16 : 8);
        long timescale = in.readInt() & 0xFFFFFFFFL;
        long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
        return timescale == 0 ? C.TIME_UNSET : duration * 1_000_000L / timescale;
      }
      if (!name.equals("moov")) {
        if (size < header) {
          return C.TIME_UNSET;
        }
        in.skipNBytes(size - header);
      }
    }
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
    if (headerLoader != null) {
      headerLoader.release();
      headerLoader = null;
    }
    drmSessionManager.release();
  }

  @Override
  public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
    durationUs = durationUs == C.TIME_UNSET ? timelineDurationUs : durationUs;
    if (timelineDurationUs == durationUs && timelineIsSeekable == isSeekable && timelineIsLive == isLive) {
      return;
    }
    timelineDurationUs = durationUs;
    timelineIsSeekable = isSeekable;
    timelineIsLive = isLive;
    notifySourceInfoRefreshed();
  }

  private void notifySourceInfoRefreshed() {
    refreshSourceInfo(new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable, false, timelineIsLive, null,
        mediaItem));
  }

  public static class Factory extends BaseMediaSourceFactory<Factory> {
    protected final DataSource.Factory dataSourceFactory;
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
