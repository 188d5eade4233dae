// Stand-in for ExoPlayer's SingleSampleMediaPeriod (a media engine, not served here): the period of one sample (a sideloaded subtitle file), which it reads whole when asked to load.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SingleSampleMediaPeriod extends BaseMediaPeriod
    implements Loader.Callback<SingleSampleMediaPeriod.SourceLoadable> {
  /** Reads the sample. */
  public static final class SourceLoadable implements Loader.Loadable {
    private final DataSource dataSource;
    private final DataSpec dataSpec;
    private byte[] sampleData;

    SourceLoadable(DataSpec dataSpec, DataSource dataSource) {
      this.dataSpec = dataSpec;
      this.dataSource = dataSource;
    }

    @Override
    public void cancelLoad() {}

    @Override
    public void load() throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        dataSource.open(dataSpec);
        byte[] buffer = new byte[4096];
        for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
          out.write(buffer, 0, n);
        }
      } finally {
        dataSource.close();
      }
      sampleData = out.toByteArray();
    }
  }

  private final DataSpec dataSpec;
  private final DataSource.Factory dataSourceFactory;
  private final TransferListener transferListener;
  private final TrackGroupArray tracks;
  private final long durationUs;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private final boolean treatLoadErrorsAsEndOfStream;
  private final Loader loader = new Loader("SingleSampleMediaPeriod");
  private boolean loadingFinished;

  public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory,
      TransferListener transferListener, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
    this.dataSpec = dataSpec;
    this.dataSourceFactory = dataSourceFactory;
    this.transferListener = transferListener;
    this.durationUs = durationUs;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
    this.tracks = new TrackGroupArray(new TrackGroup(format));
  }

  public void release() {
    loader.release();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() {}

  @Override
  public TrackGroupArray getTrackGroups() {
    return tracks;
  }

  @Override
  public long seekToUs(long positionUs) {
    return positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return loadingFinished ? C.TIME_END_OF_SOURCE : 0;
  }

  @Override
  public long getNextLoadPositionUs() {
    return loadingFinished || loader.isLoading() ? C.TIME_END_OF_SOURCE : 0;
  }

  @Override
  public boolean continueLoading(long positionUs) {
    if (loadingFinished || loader.isLoading()) {
      return false;
    }
    DataSource dataSource = dataSourceFactory.createDataSource();
    if (transferListener != null) {
      dataSource.addTransferListener(transferListener);
    }
    loader.startLoading(new SourceLoadable(dataSpec, dataSource), this,
        loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
    return true;
  }

  @Override
  public boolean isLoading() {
    return loader.isLoading();
  }

  @Override
  public void reevaluateBuffer(long positionUs) {}

  /**
   * Only the finished flag is set here, and the bytes that were read stay in the loadable.
   * ExoPlayer copies them into the period so its sample streams can hand them out.
   */
  @Override
  public void onLoadCompleted(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    loadingFinished = true;
  }

  @Override
  public void onLoadCanceled(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, int errorCount) {
    Loader.LoadErrorAction action = LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy,
        C.DATA_TYPE_MEDIA, error, errorCount);
    boolean errorCanBePropagated = !action.isRetry()
        || errorCount >= loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA);
    if (treatLoadErrorsAsEndOfStream && errorCanBePropagated) {
      loadingFinished = true;
      return Loader.DONT_RETRY;
    }
    return action;
  }
}
