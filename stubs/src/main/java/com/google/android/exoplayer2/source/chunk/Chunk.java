// Stand-in for ExoPlayer's Chunk (a media engine, not served here): a loadable piece of a stream.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;

public abstract class Chunk implements Loader.Loadable {
  public final DataSpec dataSpec;
  public final int type;
  public final Format trackFormat;
  public final long startTimeUs;
  public final long endTimeUs;
  protected final DataSource dataSource;

  protected Chunk(DataSource dataSource, DataSpec dataSpec, int type, Format trackFormat, long startTimeUs,
      long endTimeUs) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.type = type;
    this.trackFormat = trackFormat;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }
}
