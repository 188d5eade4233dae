// Stand-in for ExoPlayer's DefaultHlsPlaylistParserFactory (a media engine, not served here).
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public final class DefaultHlsPlaylistParserFactory implements HlsPlaylistParserFactory {
  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
    return new HlsPlaylistParser();
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMultivariantPlaylist multivariantPlaylist,
      HlsMediaPlaylist previousMediaPlaylist) {
    // Both arguments are ignored; ExoPlayer's parser receives them.
    return new HlsPlaylistParser();
  }
}
