// Stand-in for ExoPlayer's DownloadRequest (a media engine, not served here): what to download, as given.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadRequest {
  public final String id;
  public final Uri uri;
  public final String mimeType;
  public final List<StreamKey> streamKeys;
  public final String customCacheKey;
  public final byte[] data;

  private DownloadRequest(String id, Uri uri, String mimeType, List<StreamKey> streamKeys, String customCacheKey,
      byte[] data) {
    this.id = id;
    this.uri = uri;
    this.mimeType = mimeType;
    ArrayList<StreamKey> sorted = new ArrayList<>(streamKeys);
    Collections.sort(sorted);
    this.streamKeys = Collections.unmodifiableList(sorted);
    this.customCacheKey = customCacheKey;
    // This stub keeps the caller's array itself, so later writes to that array show through.
    // ExoPlayer's DownloadRequest stores a copy.
    this.data = data != null ? data : new byte[0];
  }

  public static final class Builder {
    private final String id;
    private final Uri uri;
    private String mimeType;
    private List<StreamKey> streamKeys = Collections.emptyList();
    private String customCacheKey;
    private byte[] data;

    public Builder(String id, Uri uri) {
      this.id = id;
      this.uri = uri;
    }

    public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }
    public Builder setStreamKeys(List<StreamKey> streamKeys) {
      this.streamKeys = streamKeys != null ? streamKeys : Collections.emptyList();
      return this;
    }
    public Builder setCustomCacheKey(String customCacheKey) { this.customCacheKey = customCacheKey; return this; }
    public Builder setData(byte[] data) { this.data = data; return this; }

    public DownloadRequest build() {
      return new DownloadRequest(id, uri, mimeType, streamKeys, customCacheKey, data);
    }
  }
}
