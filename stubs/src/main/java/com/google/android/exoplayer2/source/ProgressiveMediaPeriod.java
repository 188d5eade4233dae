// Stand-in for ExoPlayer's ProgressiveMediaPeriod (a media engine, not served here): the period of a progressive stream. Its tracks come from the extractor, and none is extracted here, so it prepares with no track groups and loads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import java.io.IOException;

public class ProgressiveMediaPeriod extends BaseMediaPeriod
    implements Loader.Callback<ProgressiveMediaPeriod.ExtractingLoadable> {
  public interface Listener {
    void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
  }

  /** The load of the stream; none is started here. */
  public static final class ExtractingLoadable implements Loader.Loadable {
    private ExtractingLoadable() {}

    @Override
    public void cancelLoad() {}

    @Override
    public void load() {}
  }

  private final ProgressiveMediaExtractor progressiveMediaExtractor;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private long positionUs;

  public ProgressiveMediaPeriod(Uri uri, DataSource dataSource, ProgressiveMediaExtractor progressiveMediaExtractor,
      DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
      Listener listener, Allocator allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
    this.progressiveMediaExtractor = progressiveMediaExtractor;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
  }

  public void release() {
    progressiveMediaExtractor.release();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.positionUs = positionUs;
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() {}

  @Override
  public TrackGroupArray getTrackGroups() {
    return TrackGroupArray.EMPTY;
  }

  @Override
  public long seekToUs(long positionUs) {
    this.positionUs = positionUs;
    return positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return positionUs;
  }

  @Override
  public long getNextLoadPositionUs() {
    return C.TIME_END_OF_SOURCE;
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return false;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void reevaluateBuffer(long positionUs) {}

  @Override
  public void onLoadCompleted(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {}

  @Override
  public void onLoadCanceled(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, int errorCount) {
    return LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy, C.DATA_TYPE_MEDIA, error,
        errorCount);
  }
}
