// Stand-in for ExoPlayer's UnsupportedDrmException (a media engine, not served here): a DRM scheme the device cannot use.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
  public static final int REASON_UNSUPPORTED_SCHEME = 1;
  public static final int REASON_INSTANTIATION_ERROR = 2;
  public final int reason;

  public UnsupportedDrmException(int reason) {
    this(reason, null);
  }

  public UnsupportedDrmException(int reason, Exception cause) {
    super(cause);
    this.reason = reason;
  }
}
