// Stand-in for ExoPlayer's HlsManifest (a media engine, not served here): the playlists of an HLS window.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;

public final class HlsManifest {
  public final HlsMultivariantPlaylist multivariantPlaylist;
  public final HlsMediaPlaylist mediaPlaylist;

  public HlsManifest(HlsMultivariantPlaylist multivariantPlaylist, HlsMediaPlaylist mediaPlaylist) {
    this.multivariantPlaylist = multivariantPlaylist;
    this.mediaPlaylist = mediaPlaylist;
  }
}
