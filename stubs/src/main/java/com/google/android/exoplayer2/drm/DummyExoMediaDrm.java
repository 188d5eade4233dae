// Stand-in for ExoPlayer's DummyExoMediaDrm (a media engine, not served here): a DRM system that does nothing.
package com.google.android.exoplayer2.drm;

public final class DummyExoMediaDrm implements ExoMediaDrm {
  public DummyExoMediaDrm() {}

  @Override
  public void release() {}
}
