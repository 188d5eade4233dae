// Stand-in for ExoPlayer's FrameworkMediaDrm (a media engine, not served here): the platform's MediaDrm.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm {
  public static final ExoMediaDrm.Provider DEFAULT_PROVIDER = uuid -> {
    try {
      return newInstance(uuid);
    } catch (UnsupportedDrmException e) {
      return new DummyExoMediaDrm();
    }
  };

  private final MediaDrm mediaDrm;

  private FrameworkMediaDrm(MediaDrm mediaDrm) {
    this.mediaDrm = mediaDrm;
  }

  public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
    try {
      return new FrameworkMediaDrm(new MediaDrm(uuid));
    } catch (UnsupportedSchemeException e) {
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
    } catch (Exception e) {
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
    }
  }

  public void setPropertyString(String propertyName, String value) {
    mediaDrm.setPropertyString(propertyName, value);
  }

  @Override
  public void release() {
    // The platform MediaDrm is released at once, whereas ExoPlayer's version counts references and
    // frees it only on the last release.
    mediaDrm.release();
  }
}
