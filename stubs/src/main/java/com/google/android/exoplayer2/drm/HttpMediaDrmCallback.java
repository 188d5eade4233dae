// Stand-in for ExoPlayer's HttpMediaDrmCallback (a media engine, not served here): posts key requests to the license server over the given HTTP data sources.
package com.google.android.exoplayer2.drm;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpMediaDrmCallback implements MediaDrmCallback {
  private final String defaultLicenseUrl;
  private final HttpDataSource.Factory dataSourceFactory;
  private final Map<String, String> keyRequestProperties = new HashMap<>();

  public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    this.defaultLicenseUrl = defaultLicenseUrl;
    this.dataSourceFactory = dataSourceFactory;
  }

  public void setKeyRequestProperty(String name, String value) {
    synchronized (keyRequestProperties) {
      keyRequestProperties.put(name, value);
    }
  }

  /** Lets the data source see the request data before it is sent. */
  protected void preprocessDataSource(HttpDataSource dataSource, byte[] keyRequestData) {}

  @Override
  public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
    String url = request.getLicenseServerUrl();
    // ExoPlayer throws a MediaDrmCallbackException when neither the request nor the default
    // supplies a URL, but this stub has no such check.
    if (url == null || url.isEmpty()) {
      url = defaultLicenseUrl;
    }
    Map<String, String> headers = new HashMap<>();
    // Only PlayReady gets text/xml here, whereas ExoPlayer also sends application/json for
    // ClearKey.
    headers.put("Content-Type", C.PLAYREADY_UUID.equals(uuid) ? "text/xml" : "application/octet-stream");
    if (C.PLAYREADY_UUID.equals(uuid)) {
      headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    }
    synchronized (keyRequestProperties) {
      headers.putAll(keyRequestProperties);
    }
    HttpDataSource dataSource = dataSourceFactory.createDataSource();
    for (Map.Entry<String, String> header : headers.entrySet()) {
      dataSource.setRequestProperty(header.getKey(), header.getValue());
    }
    preprocessDataSource(dataSource, request.getData());
    DataSpec dataSpec = new DataSpec.Builder().setUri(Uri.parse(url)).setHttpMethod(DataSpec.HTTP_METHOD_POST)
        .setHttpBody(request.getData()).build();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The data source is opened once with no redirect handling, whereas ExoPlayer re-sends the
      // POST on HTTP 307 and 308 redirects a limited number of times.
      dataSource.open(dataSpec);
      byte[] buffer = new byte[4096];
      for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      Uri uri = dataSource.getUri();
      throw new MediaDrmCallbackException(dataSpec, uri != null ? uri : dataSpec.uri,
          Collections.emptyMap(), out.size(), e);
    } finally {
      try {
        dataSource.close();
      } catch (IOException e) {
        // Ignored.
      }
    }
  }
}
