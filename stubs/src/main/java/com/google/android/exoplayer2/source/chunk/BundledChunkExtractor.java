// Stand-in for ExoPlayer's BundledChunkExtractor (a media engine, not served here): the default chunk extractor factory; nothing is extracted here.
package com.google.android.exoplayer2.source.chunk;

public final class BundledChunkExtractor implements ChunkExtractor {
  public static final ChunkExtractor.Factory FACTORY = new ChunkExtractor.Factory() {};

  private BundledChunkExtractor() {}
}
