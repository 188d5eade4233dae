// Stand-in for ExoPlayer's HlsChunkSource (a media engine, not served here): the chunks of the HLS variants of one track type, read through a media data source; no chunks are requested here.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.List;

public class HlsChunkSource {
  private final DataSource mediaDataSource;

  public HlsChunkSource(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, Uri[] playlistUrls,
      Format[] playlistFormats, HlsDataSourceFactory dataSourceFactory, TransferListener mediaTransferListener,
      TimestampAdjusterProvider timestampAdjusterProvider, List<Format> muxedCaptionFormats, PlayerId playerId) {
    // Only the media data source is created here. ExoPlayer's chunk source also creates a second
    // one of type C.DATA_TYPE_DRM for encryption keys, and keeps the other arguments for loading
    // chunks.
    mediaDataSource = dataSourceFactory.createDataSource(C.DATA_TYPE_MEDIA);
    if (mediaTransferListener != null) {
      mediaDataSource.addTransferListener(mediaTransferListener);
    }
  }
}
