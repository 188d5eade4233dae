// Stand-in for ExoPlayer's ChunkSource (a media engine, not served here): provides a track's chunks.
package com.google.android.exoplayer2.source.chunk;

public interface ChunkSource {
  void release();
}
