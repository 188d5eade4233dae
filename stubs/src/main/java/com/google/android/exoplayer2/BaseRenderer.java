// Stand-in for ExoPlayer's BaseRenderer (a media engine, not served here): a renderer of one track type; nothing is decoded or rendered.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.MimeTypes;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {
  private final int trackType;

  public BaseRenderer(int trackType) {
    this.trackType = trackType;
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }

  @Override
  public String getName() {
    return getClass().getSimpleName();
  }

  @Override
  public final RendererCapabilities getCapabilities() {
    return this;
  }

  @Override
  public int supportsFormat(Format format) throws ExoPlaybackException {
    // Only the track type is compared here; ExoPlayer's renderers also check decoders and DRM.
    return MimeTypes.getTrackType(format.sampleMimeType) == trackType
        ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE;
  }
}
