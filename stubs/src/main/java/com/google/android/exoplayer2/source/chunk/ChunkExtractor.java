// Stand-in for ExoPlayer's ChunkExtractor (a media engine, not served here): extracts samples from chunks.
package com.google.android.exoplayer2.source.chunk;

public interface ChunkExtractor {
  interface Factory {}
}
