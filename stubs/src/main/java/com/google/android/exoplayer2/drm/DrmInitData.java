// Stand-in for ExoPlayer's DrmInitData (a media engine, not served here): DRM scheme data, as given.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class DrmInitData {
  public final String schemeType;
  public final int schemeDataCount;
  private final SchemeData[] schemeDatas;

  public DrmInitData(String schemeType, List<SchemeData> schemeDatas) {
    this(schemeType, schemeDatas.toArray(new SchemeData[0]));
  }

  public DrmInitData(String schemeType, SchemeData... schemeDatas) {
    this.schemeType = schemeType;
    // The caller's array is kept as given, whereas ExoPlayer clones and sorts it, so there equals
    // does not depend on the order the scheme data arrived in.
    this.schemeDatas = schemeDatas;
    this.schemeDataCount = schemeDatas.length;
  }

  public SchemeData get(int index) {
    return schemeDatas[index];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DrmInitData && Objects.equals(schemeType, ((DrmInitData) o).schemeType)
        && Arrays.equals(schemeDatas, ((DrmInitData) o).schemeDatas);
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hashCode(schemeType) + Arrays.hashCode(schemeDatas);
  }

  public static final class SchemeData {
    public final UUID uuid;
    public final String licenseServerUrl;
    public final String mimeType;
    public final byte[] data;

    public SchemeData(UUID uuid, String mimeType, byte[] data) {
      this(uuid, null, mimeType, data);
    }

    public SchemeData(UUID uuid, String licenseServerUrl, String mimeType, byte[] data) {
      this.uuid = uuid;
      this.licenseServerUrl = licenseServerUrl;
      this.mimeType = mimeType;
      this.data = data;
    }

    public boolean matches(UUID schemeUuid) {
      return C.UUID_NIL.equals(uuid) || schemeUuid.equals(uuid);
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof SchemeData)) return false;
      SchemeData s = (SchemeData) o;
      return Objects.equals(uuid, s.uuid) && Objects.equals(licenseServerUrl, s.licenseServerUrl)
          && Objects.equals(mimeType, s.mimeType) && Arrays.equals(data, s.data);
    }

    @Override
    public int hashCode() {
      return Objects.hash(uuid, licenseServerUrl, mimeType) * 31 + Arrays.hashCode(data);
    }
  }
}
