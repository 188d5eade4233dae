// Stand-in for ExoPlayer's DefaultDashChunkSource (a media engine, not served here): the chunks of a DASH track read through its data source; no chunks are requested here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import java.io.IOException;
import java.util.List;

public class DefaultDashChunkSource implements DashChunkSource {
  private final DataSource dataSource;

  public DefaultDashChunkSource(ChunkExtractor.Factory chunkExtractorFactory,
      LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList,
      int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType,
      DataSource dataSource, long elapsedRealtimeOffsetMs, int maxSegmentsPerLoad, boolean enableEventMessageTrack,
      List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerTrackEmsgHandler,
      PlayerId playerId) {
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
