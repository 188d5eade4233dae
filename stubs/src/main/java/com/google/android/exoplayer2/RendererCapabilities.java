// Stand-in for ExoPlayer's RendererCapabilities (a media engine, not served here): what a renderer takes.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
  String getName();

  int getTrackType();

  int supportsFormat(Format format) throws ExoPlaybackException;
}
