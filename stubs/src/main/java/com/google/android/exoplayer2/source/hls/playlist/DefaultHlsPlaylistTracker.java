// Stand-in for ExoPlayer's DefaultHlsPlaylistTracker (a media engine, not served here): loads the multivariant playlist through the given data sources, then one bundle per media playlist; bundles of live playlists reload every target duration. The first variant's playlist is the primary one.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorActions;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class DefaultHlsPlaylistTracker implements HlsPlaylistTracker, Loader.Callback<ParsingLoadable<HlsPlaylist>> {
  public static final HlsPlaylistTracker.Factory FACTORY = DefaultHlsPlaylistTracker::new;

  protected final HashMap<Uri, MediaPlaylistBundle> playlistBundles = new HashMap<>();
  private final HlsDataSourceFactory dataSourceFactory;
  private final HlsPlaylistParserFactory playlistParserFactory;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private Handler playlistRefreshHandler;
  private Loader initialPlaylistLoader;
  private PrimaryPlaylistListener primaryPlaylistListener;
  private HlsMultivariantPlaylist multivariantPlaylist;
  private Uri primaryMediaPlaylistUrl;
  private HlsMediaPlaylist primaryMediaPlaylistSnapshot;
  private long initialStartTimeUs = C.TIME_UNSET;

  public DefaultHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
    this.dataSourceFactory = dataSourceFactory;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.playlistParserFactory = playlistParserFactory;
  }

  @Override
  public void start(Uri initialPlaylistUri, PrimaryPlaylistListener primaryPlaylistListener) {
    Looper looper = Looper.myLooper();
    playlistRefreshHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    this.primaryPlaylistListener = primaryPlaylistListener;
    initialPlaylistLoader = new Loader("DefaultHlsPlaylistTracker:MultivariantPlaylist");
    initialPlaylistLoader.startLoading(new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
        initialPlaylistUri, C.DATA_TYPE_MANIFEST, playlistParserFactory.createPlaylistParser()), this,
        loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
  }

  @Override
  public void stop() {
    primaryMediaPlaylistUrl = null;
    primaryMediaPlaylistSnapshot = null;
    multivariantPlaylist = null;
    initialStartTimeUs = C.TIME_UNSET;
    if (initialPlaylistLoader != null) {
      initialPlaylistLoader.release();
      initialPlaylistLoader = null;
    }
    for (MediaPlaylistBundle bundle : playlistBundles.values()) {
      bundle.release();
    }
    if (playlistRefreshHandler != null) {
      playlistRefreshHandler.removeCallbacksAndMessages(null);
      playlistRefreshHandler = null;
    }
    playlistBundles.clear();
  }

  @Override
  public HlsMultivariantPlaylist getMultivariantPlaylist() {
    return multivariantPlaylist;
  }

  @Override
  public HlsMediaPlaylist getPlaylistSnapshot(Uri url) {
    MediaPlaylistBundle bundle = playlistBundles.get(url);
    return bundle != null ? bundle.playlistSnapshot : null;
  }

  @Override
  public long getInitialStartTimeUs() {
    return initialStartTimeUs;
  }

  @Override
  public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
    if (initialPlaylistLoader != null) {
      initialPlaylistLoader.maybeThrowError();
    }
    MediaPlaylistBundle primary = primaryMediaPlaylistUrl == null ? null : playlistBundles.get(primaryMediaPlaylistUrl);
    if (primary != null) {
      primary.mediaPlaylistLoader.maybeThrowError();
    }
  }

  @Override
  public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    HlsPlaylist result = loadable.getResult();
    boolean isMediaPlaylist = result instanceof HlsMediaPlaylist;
    multivariantPlaylist = isMediaPlaylist
        ? HlsMultivariantPlaylist.createSingleVariantMultivariantPlaylist(loadable.dataSpec.uri.toString())
        : (HlsMultivariantPlaylist) result;
    if (multivariantPlaylist.variants.isEmpty()) {
      return;
    }
    primaryMediaPlaylistUrl = multivariantPlaylist.variants.get(0).url;
    createBundles(multivariantPlaylist.getMediaPlaylistUrls());
    MediaPlaylistBundle primaryBundle = playlistBundles.get(primaryMediaPlaylistUrl);
    if (isMediaPlaylist) {
      primaryBundle.processLoadedPlaylist((HlsMediaPlaylist) result);
    } else {
      primaryBundle.loadPlaylist();
    }
  }

  @Override
  public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
      boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
      long loadDurationMs, IOException error, int errorCount) {
    return LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy, loadable.type, error, errorCount);
  }

  /** Makes one bundle per media playlist URL. */
  protected void createBundles(List<Uri> urlsToLoad) {
    for (Uri url : urlsToLoad) {
      playlistBundles.put(url, new MediaPlaylistBundle(url, dataSourceFactory));
    }
  }

  private void onPlaylistUpdated(Uri url, HlsMediaPlaylist newSnapshot) {
    if (!url.equals(primaryMediaPlaylistUrl) || primaryPlaylistListener == null) {
      return;
    }
    if (initialStartTimeUs == C.TIME_UNSET) {
      initialStartTimeUs = newSnapshot.startTimeUs;
    }
    if (newSnapshot.isNewerThan(primaryMediaPlaylistSnapshot)) {
      primaryMediaPlaylistSnapshot = newSnapshot;
      primaryPlaylistListener.onPrimaryPlaylistRefreshed(newSnapshot);
    }
  }

  /** Loads one media playlist and, while it is live, reloads it. */
  protected class MediaPlaylistBundle implements Loader.Callback<ParsingLoadable<HlsPlaylist>> {
    private final Uri playlistUrl;
    private final HlsDataSourceFactory playlistDataSourceFactory;
    private final Loader mediaPlaylistLoader = new Loader("DefaultHlsPlaylistTracker:MediaPlaylist");
    private HlsMediaPlaylist playlistSnapshot;

    public MediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory playlistDataSourceFactory) {
      this.playlistUrl = playlistUrl;
      this.playlistDataSourceFactory = playlistDataSourceFactory;
    }

    public void loadPlaylist() {
      if (mediaPlaylistLoader.isLoading()) {
        return;
      }
      mediaPlaylistLoader.startLoading(new ParsingLoadable<>(
          playlistDataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST), playlistUrl, C.DATA_TYPE_MANIFEST,
          playlistParserFactory.createPlaylistParser(multivariantPlaylist, playlistSnapshot)), this,
          loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
    }

    void release() {
      mediaPlaylistLoader.release();
    }

    void processLoadedPlaylist(HlsMediaPlaylist playlist) {
      boolean changed = playlist.isNewerThan(playlistSnapshot);
      // The newer playlist is kept as loaded here; ExoPlayer carries the start time and
      // discontinuity sequence over from the previous snapshot, and a stale reload that gains an
      // end tag ends the old snapshot.
      playlistSnapshot = changed ? playlist : playlistSnapshot;
      onPlaylistUpdated(playlistUrl, playlistSnapshot);
      if (!playlistSnapshot.hasEndTag && playlistRefreshHandler != null) {
        long targetDurationMs = C.usToMs(playlistSnapshot.targetDurationUs);
        long delayMs = targetDurationMs > 0 ? (changed ? targetDurationMs : targetDurationMs / 2) : 1000;
        playlistRefreshHandler.postDelayed(this::loadPlaylist, delayMs);
      }
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
      // A result that is not a media playlist is dropped here without an error; ExoPlayer records
      // a parser error, which the primary playlist's refresh-error check then throws.
      if (loadable.getResult() instanceof HlsMediaPlaylist && playlistBundles.get(playlistUrl) == this) {
        processLoadedPlaylist((HlsMediaPlaylist) loadable.getResult());
      }
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
        boolean released) {}

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
        long loadDurationMs, IOException error, int errorCount) {
      return LoadErrorActions.retryOr(Loader.DONT_RETRY_FATAL, loadErrorHandlingPolicy, loadable.type, error,
          errorCount);
    }
  }
}
