// Stand-in for ExoPlayer's LoadControl (a media engine, not served here): decides whether to keep loading.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {
  Allocator getAllocator();

  boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed);
}
