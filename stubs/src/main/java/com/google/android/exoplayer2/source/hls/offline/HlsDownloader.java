// Stand-in for ExoPlayer's HlsDownloader (a media engine, not served here): the media playlists that an HLS download keeps (the chosen variants and renditions of a multivariant playlist, or the media playlist itself) and the segments that each lists.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsDownloader extends SegmentDownloader<HlsPlaylist> {
  public HlsDownloader(DownloadRequest request, CacheDataSource.Factory cacheDataSourceFactory) {
    super(request, new HlsPlaylistParser(), cacheDataSourceFactory);
  }

  @Override
  protected List<DataSpec> getSegments(DataSource dataSource, HlsPlaylist playlist, boolean removing)
      throws IOException, InterruptedException {
    List<Uri> mediaPlaylistUrls = playlist instanceof HlsMultivariantPlaylist
        ? ((HlsMultivariantPlaylist) playlist).getMediaPlaylistUrls()
        : Collections.singletonList(Uri.parse(playlist.baseUri));
    List<DataSpec> segments = new ArrayList<>();
    for (Uri url : mediaPlaylistUrls) {
      DataSpec mediaPlaylistDataSpec = getDataSpec(url);
      segments.add(mediaPlaylistDataSpec);
      HlsMediaPlaylist mediaPlaylist;
      try {
        mediaPlaylist = (HlsMediaPlaylist) getManifest(dataSource, mediaPlaylistDataSpec, new HlsPlaylistParser());
      } catch (IOException e) {
        if (!removing) {
          throw e;
        }
        continue;
      }
      for (HlsMediaPlaylist.Segment segment : mediaPlaylist.segments) {
        // Segment URLs are parsed as they stand, and key URIs are not listed; ExoPlayer's
        // downloader resolves each against the playlist's base URI and also downloads each
        // distinct encryption key URI.
        segments.add(new DataSpec(Uri.parse(segment.url), segment.byteRangeOffset, segment.byteRangeLength));
      }
    }
    return segments;
  }
}
