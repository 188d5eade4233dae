// Stand-in for ExoPlayer's ServiceDescriptionElement (a media engine, not served here): DASH latency targets.
package com.google.android.exoplayer2.source.dash.manifest;

public final class ServiceDescriptionElement {
  public final long targetOffsetMs;
  public final long minOffsetMs;
  public final long maxOffsetMs;
  public final float minPlaybackSpeed;
  public final float maxPlaybackSpeed;

  public ServiceDescriptionElement(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed,
      float maxPlaybackSpeed) {
    this.targetOffsetMs = targetOffsetMs;
    this.minOffsetMs = minOffsetMs;
    this.maxOffsetMs = maxOffsetMs;
    this.minPlaybackSpeed = minPlaybackSpeed;
    this.maxPlaybackSpeed = maxPlaybackSpeed;
  }
}
