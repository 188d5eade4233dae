// Stand-in for ExoPlayer's BundledHlsMediaChunkExtractor (a media engine, not served here): an extractor with the playlist's format and the timestamp adjuster, as given.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

/**
 * This class only holds its three arguments. ExoPlayer's version also drives reading and seeking
 * through the extractor.
 */
public final class BundledHlsMediaChunkExtractor {
  public final Extractor extractor;
  public final Format multivariantPlaylistFormat;
  public final TimestampAdjuster timestampAdjuster;

  public BundledHlsMediaChunkExtractor(Extractor extractor, Format multivariantPlaylistFormat,
      TimestampAdjuster timestampAdjuster) {
    this.extractor = extractor;
    this.multivariantPlaylistFormat = multivariantPlaylistFormat;
    this.timestampAdjuster = timestampAdjuster;
  }
}
