// Stand-in for ExoPlayer's HlsPlaylistParserFactory (a media engine, not served here): playlist parsers.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {
  ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();

  ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMultivariantPlaylist multivariantPlaylist,
      HlsMediaPlaylist previousMediaPlaylist);
}
