// Stand-in for ExoPlayer's LoadControl (a media engine, not served here): decides whether to keep loading.
package com.google.android.exoplayer2;

public interface LoadControl {
  boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed);
}
