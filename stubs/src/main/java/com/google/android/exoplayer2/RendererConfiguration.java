// Stand-in for ExoPlayer's RendererConfiguration (a media engine, not served here): a renderer's setup.
package com.google.android.exoplayer2;

public final class RendererConfiguration {
  public static final RendererConfiguration DEFAULT = new RendererConfiguration(false);
  public final boolean tunneling;

  public RendererConfiguration(boolean tunneling) {
    this.tunneling = tunneling;
  }
}
