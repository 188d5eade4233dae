/*
 * Extends ExoPlayer's default HLS playlist tracker so that playlist loads failing with a
 * connection error are answered with the shared CONNECTION_ERROR_RETRY action from
 * NetworkExceptions. This covers both the tracker's own playlist loads and each media playlist
 * load handled by a per-URL bundle. createBundles swaps in the retrying bundle type, so every
 * media playlist bundle the tracker creates follows the same rule. Other errors go to the
 * inherited handling.
 */
package com.bitmovin.player.playlist;

import android.net.Uri;

import com.bitmovin.player.deficiency.NetworkExceptions;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

public class RetryingPlaylistTracker extends DefaultHlsPlaylistTracker {
    /**
     * Factory handed to each media playlist bundle; it is the constructor's second factory
     * argument, while the first one goes to the superclass.
     */
    private final HlsDataSourceFactory dataSourceFactory;

    public RetryingPlaylistTracker(HlsDataSourceFactory dataSourceFactory, HlsDataSourceFactory hlsDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        super(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        this.dataSourceFactory = hlsDataSourceFactory;
    }

    @Override
    protected void createBundles(List<Uri> urlsToLoad) {
        // Builds one retrying bundle per URL and stores it in the inherited playlistBundles map
        // keyed by that URL; a repeated URL replaces the earlier bundle under the same key.
        for (int i = 0, m = urlsToLoad.size(); i < m; i++) {
            Uri url = urlsToLoad.get(i);
            RetryingMediaPlaylistBundle bundle = new RetryingMediaPlaylistBundle(url, dataSourceFactory);
            playlistBundles.put(url, bundle);
        }
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Connection errors return the shared retry action without looking at errorCount; every
        // other error uses the inherited decision.
        if (NetworkExceptions.isConnectionError(error)) {
            return NetworkExceptions.CONNECTION_ERROR_RETRY;
        }
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }

    /**
     * Media playlist bundle whose only change is the connection-error check in onLoadError;
     * loading and refreshing are inherited.
     */
    protected class RetryingMediaPlaylistBundle extends DefaultHlsPlaylistTracker.MediaPlaylistBundle {

        public RetryingMediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory playlistDataSourceFactory) {
            super(playlistUrl, playlistDataSourceFactory);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            // Same rule as the tracker's onLoadError, applied to the reloads of this bundle's own
            // media playlist.
            if (NetworkExceptions.isConnectionError(error)) {
                return NetworkExceptions.CONNECTION_ERROR_RETRY;
            }
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }

    }

}
