// Stand-in for ExoPlayer's Renderer (a media engine, not served here): one output of the player.
package com.google.android.exoplayer2;

/**
 * Lacks render, enable and ExoPlayer's other renderer methods.
 */
public interface Renderer {
  String getName();

  int getTrackType();

  RendererCapabilities getCapabilities();
}
