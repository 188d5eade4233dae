// Stand-in for ExoPlayer's DashUtil (a media engine, not served here): formats of DASH content. Reading them from initialization segments needs an extractor, so the manifest's formats are returned.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashUtil {
  private DashUtil() {}

  /** The manifest format with DRM init data of the period's first video (else audio) representation, or null. */
  public static Format loadFormatWithDrmInitData(DataSource dataSource, Period period) {
    for (int type : new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO}) {
      for (AdaptationSet adaptationSet : period.adaptationSets) {
        if (adaptationSet.type == type && !adaptationSet.representations.isEmpty()) {
          Format format = adaptationSet.representations.get(0).format;
          return format.drmInitData != null ? format : null;
        }
      }
    }
    return null;
  }

  public static Format loadSampleFormat(DataSource dataSource, int trackType, Representation representation) {
    return representation.format;
  }
}
