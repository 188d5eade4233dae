// Stand-in for ExoPlayer's OfflineLicenseHelper (a media engine, not served here): offline licenses need the platform's DRM key flow, which this stand-in does not drive, so each operation fails with a DrmSessionException.
package com.google.android.exoplayer2.drm;

import android.util.Pair;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class OfflineLicenseHelper {
  /**
   * The arguments are ignored here, whereas ExoPlayer keeps the manager and dispatcher to run its
   * license requests.
   */
  public OfflineLicenseHelper(DefaultDrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher eventDispatcher) {}

  public static OfflineLicenseHelper newWidevineInstance(String defaultLicenseUrl,
      HttpDataSource.Factory httpDataSourceFactory, DrmSessionEventListener.EventDispatcher eventDispatcher) {
    return new OfflineLicenseHelper(new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(
        C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
        .build(new HttpMediaDrmCallback(defaultLicenseUrl, httpDataSourceFactory)), eventDispatcher);
  }

  public byte[] downloadLicense(Format format) throws DrmSession.DrmSessionException {
    throw unavailable();
  }

  public byte[] renewLicense(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
    throw unavailable();
  }

  public void releaseLicense(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
    throw unavailable();
  }

  public Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId)
      throws DrmSession.DrmSessionException {
    throw unavailable();
  }

  private DrmSession.DrmSessionException unavailable() {
    return new DrmSession.DrmSessionException(
        new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR));
  }
}
