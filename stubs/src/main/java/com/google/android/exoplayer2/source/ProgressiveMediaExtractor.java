// Stand-in for ExoPlayer's ProgressiveMediaExtractor (a media engine, not served here): extracts samples from a progressive stream; none is extracted here.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.analytics.PlayerId;

public interface ProgressiveMediaExtractor {
  interface Factory {
    ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId);
  }

  void release();
}
