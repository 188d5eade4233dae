// Stand-in for ExoPlayer's DefaultSsChunkSource (a media engine, not served here): the chunks of a stream element read through its data source; no chunks are requested here.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import java.io.IOException;

public class DefaultSsChunkSource implements SsChunkSource {
  private final DataSource dataSource;

  public DefaultSsChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest,
      int streamElementIndex, ExoTrackSelection trackSelection, DataSource dataSource) {
    // Only dataSource is kept; ExoPlayer's chunk source uses every argument to build extractors
    // and pick chunks.
    this.dataSource = dataSource;
  }

  @Override
  public void release() {
    try {
      dataSource.close();
    } catch (IOException e) {
      // Nothing is open.
    }
  }
}
