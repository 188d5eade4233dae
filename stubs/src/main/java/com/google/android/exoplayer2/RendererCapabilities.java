// Stand-in for ExoPlayer's RendererCapabilities (a media engine, not served here): what a renderer takes.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
  /** The bits of {@link #supportsFormat} that hold the format support level. */
  int FORMAT_SUPPORT_MASK = 0b111;

  static int getFormatSupport(int supportFlags) {
    return supportFlags & FORMAT_SUPPORT_MASK;
  }

  String getName();

  int getTrackType();

  int supportsFormat(Format format) throws ExoPlaybackException;
}
