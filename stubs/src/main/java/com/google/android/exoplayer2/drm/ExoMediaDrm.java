// Stand-in for ExoPlayer's ExoMediaDrm (a media engine, not served here): a DRM system and its key requests.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

/**
 * Declares only release, unlike ExoPlayer's ExoMediaDrm, which also opens sessions, builds key
 * requests and reads properties.
 */
public interface ExoMediaDrm {
  interface Provider {
    ExoMediaDrm acquireExoMediaDrm(UUID uuid);
  }

  void release();

  final class KeyRequest {
    public static final int REQUEST_TYPE_INITIAL = 0;
    private final byte[] data;
    private final String licenseServerUrl;
    private final int requestType;
    private final byte[] initData;

    public KeyRequest(byte[] data, String licenseServerUrl, int requestType, byte[] initData) {
      this.data = data;
      this.licenseServerUrl = licenseServerUrl;
      this.requestType = requestType;
      this.initData = initData;
    }

    public byte[] getData() {
      return data;
    }

    public String getLicenseServerUrl() {
      return licenseServerUrl;
    }

    public int getRequestType() {
      return requestType;
    }

    public byte[] getInitData() {
      return initData;
    }
  }
}
