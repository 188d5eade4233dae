// Stand-in for ExoPlayer's MediaChunkIterator (a media engine, not served here): upcoming chunks of a track.
package com.google.android.exoplayer2.source.chunk;

public interface MediaChunkIterator {
  MediaChunkIterator EMPTY = new MediaChunkIterator() {
    @Override
    public boolean next() {
      return false;
    }
  };

  boolean next();
}
