// Stand-in for ExoPlayer's ProgressiveMediaPeriod (a media engine, not served here): the period of a progressive stream. Preparing reads the file once for an MP4 movie header ('moov'/'mvhd') and reports its duration (unknown for other files) to the source; a load that fails is thrown while the period is unprepared. Its tracks would come from the extractor, and none is extracted here, so it prepares with no track groups.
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
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressiveMediaPeriod extends BaseMediaPeriod
    implements Loader.Callback<ProgressiveMediaPeriod.ExtractingLoadable> {
  public interface Listener {
    void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
  }

  /** The read of the stream's header. */
  public static final class ExtractingLoadable implements Loader.Loadable {
    private final ParsingLoadable<Long> header;

    private ExtractingLoadable(DataSource dataSource, Uri uri) {
      // Only the head of the file is parsed here, for an MP4 duration. ExoPlayer's period instead
      // reads the whole stream through its extractor to get the tracks and samples.
      header = new ParsingLoadable<>(dataSource, uri, C.DATA_TYPE_MEDIA, (u, in) -> readMp4DurationUs(in));
    }

    /**
     * Canceling does nothing here, so a header read that has started runs to its end. In
     * ExoPlayer, canceling stops the extracting load.
     */
    @Override
    public void cancelLoad() {}

    @Override
    public void load() throws IOException {
      header.load();
    }
  }

  private final Uri uri;
  private final DataSource dataSource;
  private final ProgressiveMediaExtractor progressiveMediaExtractor;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private final Listener listener;
  private final Loader loader = new Loader("ProgressiveMediaPeriod");
  private Callback callback;
  private boolean prepared;
  private long positionUs;

  public ProgressiveMediaPeriod(Uri uri, DataSource dataSource, ProgressiveMediaExtractor progressiveMediaExtractor,
      DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
      Listener listener, Allocator allocator, String customCacheKey, int continueLoadingCheckIntervalBytes) {
    this.uri = uri;
    this.dataSource = dataSource;
    this.progressiveMediaExtractor = progressiveMediaExtractor;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.listener = listener;
  }

  public void release() {
    loader.release();
    progressiveMediaExtractor.release();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    this.positionUs = positionUs;
    loader.startLoading(new ExtractingLoadable(dataSource, uri), this,
        loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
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
  public void maybeThrowPrepareError() throws IOException {
    if (!prepared) {
      loader.maybeThrowError();
    }
  }

  /**
   * No track groups are offered here, unlike ExoPlayer, where they come from the extractor once it
   * has read the stream's formats.
   */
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

  /**
   * No sample loading is ever started here, unlike ExoPlayer, where this starts or resumes the
   * extracting load.
   */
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
  public void onLoadCompleted(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    prepared = true;
    listener.onSourceInfoRefreshed(loadable.header.getResult(), true, false);
    callback.onPrepared(this);
  }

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
