// Stand-in for ExoPlayer's DashDownloader (a media engine, not served here): the resources that a DASH download keeps: each chosen representation's initialization and media segments, or its one file when it is a single segment.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import java.util.ArrayList;
import java.util.List;

public final class DashDownloader extends SegmentDownloader<DashManifest> {
  public DashDownloader(DownloadRequest request, CacheDataSource.Factory cacheDataSourceFactory) {
    super(request, new DashManifestParser(), cacheDataSourceFactory);
  }

  @Override
  protected List<DataSpec> getSegments(DataSource dataSource, DashManifest manifest, boolean removing)
      throws DownloadException {
    List<DataSpec> segments = new ArrayList<>();
    for (int p = 0; p < manifest.getPeriodCount(); p++) {
      long periodDurationUs = manifest.getPeriodDurationUs(p);
      for (AdaptationSet adaptationSet : manifest.getPeriod(p).adaptationSets) {
        for (Representation representation : adaptationSet.representations) {
          String baseUrl = representation.baseUrls.get(0).url;
          // A representation that is not multi-segment is kept as one request for its whole base
          // URL. ExoPlayer's downloader instead loads that representation's segment index and adds
          // its initialization, its index and each indexed segment.
          if (!(representation instanceof Representation.MultiSegmentRepresentation)) {
            segments.add(getDataSpec(Uri.parse(baseUrl)));
            continue;
          }
          Representation.MultiSegmentRepresentation multiSegment =
              (Representation.MultiSegmentRepresentation) representation;
          long segmentCount = multiSegment.getSegmentCount(periodDurationUs);
          if (segmentCount == C.INDEX_UNSET) {
            throw new DownloadException("Unbounded segment index");
          }
          RangedUri initialization = representation.getInitializationUri();
          if (initialization != null) {
            segments.add(getDataSpec(baseUrl, initialization));
          }
          long first = multiSegment.getFirstSegmentNum();
          for (long n = first; n < first + segmentCount; n++) {
            segments.add(getDataSpec(baseUrl, multiSegment.getSegmentUrl(n)));
          }
        }
      }
    }
    return segments;
  }

  private static DataSpec getDataSpec(String baseUrl, RangedUri rangedUri) {
    return new DataSpec(rangedUri.resolveUri(baseUrl), rangedUri.start, rangedUri.length);
  }
}
