// Stand-in for ExoPlayer's HlsPlaylistTracker (a media engine, not served here): loads and refreshes the playlists of an HLS stream.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import java.io.IOException;

public interface HlsPlaylistTracker {
  interface Factory {
    HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory);
  }

  interface PrimaryPlaylistListener {
    void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist);
  }

  /**
   * ExoPlayer's start also takes an event dispatcher, and its getPlaylistSnapshot a flag for
   * playback use.
   */
  void start(Uri initialPlaylistUri, PrimaryPlaylistListener primaryPlaylistListener);

  void stop();

  HlsMultivariantPlaylist getMultivariantPlaylist();

  HlsMediaPlaylist getPlaylistSnapshot(Uri url);

  long getInitialStartTimeUs();

  void maybeThrowPrimaryPlaylistRefreshError() throws IOException;
}
