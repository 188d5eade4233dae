// Stand-in for ExoPlayer's MediaChunk (a media engine, not served here): a loaded piece of media.
package com.google.android.exoplayer2.source.chunk;

public abstract class MediaChunk extends Chunk {
  public final long chunkIndex;

  protected MediaChunk(com.google.android.exoplayer2.upstream.DataSource dataSource,
      com.google.android.exoplayer2.upstream.DataSpec dataSpec, com.google.android.exoplayer2.Format trackFormat,
      long startTimeUs, long endTimeUs, long chunkIndex) {
    super(dataSource, dataSpec, com.google.android.exoplayer2.C.DATA_TYPE_MEDIA, trackFormat, startTimeUs, endTimeUs);
    this.chunkIndex = chunkIndex;
  }
}
