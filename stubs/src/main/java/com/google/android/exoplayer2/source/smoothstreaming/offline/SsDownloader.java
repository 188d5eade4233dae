// Stand-in for ExoPlayer's SsDownloader (a media engine, not served here): the resources that a SmoothStreaming download keeps: every fragment of each chosen track.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import java.util.ArrayList;
import java.util.List;

public final class SsDownloader extends SegmentDownloader<SsManifest> {
  public SsDownloader(DownloadRequest request, CacheDataSource.Factory cacheDataSourceFactory) {
    super(request, new SsManifestParser(), cacheDataSourceFactory);
  }

  /**
   * Returns bare DataSpecs, while ExoPlayer's getSegments returns Segment objects that pair each
   * request with its chunk start time.
   */
  @Override
  protected List<DataSpec> getSegments(DataSource dataSource, SsManifest manifest, boolean removing) {
    List<DataSpec> segments = new ArrayList<>();
    for (SsManifest.StreamElement streamElement : manifest.streamElements) {
      for (int track = 0; track < streamElement.formats.length; track++) {
        for (int chunk = 0; chunk < streamElement.chunkCount; chunk++) {
          segments.add(getDataSpec(streamElement.buildRequestUri(track, chunk)));
        }
      }
    }
    return segments;
  }
}
