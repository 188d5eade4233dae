/*
 * Opens HTTP requests through the redirect-following parent, first giving protocol-relative URIs
 * an https scheme.
 */
package com.bitmovin.player.allocation;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;

class HttpsFallbackDataSource extends RedirectFollowingHttpDataSource {
  public HttpsFallbackDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties) {
    super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects,
        defaultRequestProperties);
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    // A protocol-relative URI is opened over https only; a failure is not retried over http.
    if (dataSpec.uri.toString().startsWith("//")) {
      dataSpec = DataSpecs.withUri(dataSpec, Uri.parse("https:" + dataSpec.uri.toString()));
    }

    // URIs that already have a scheme, including http ones, reach the parent unchanged.
    return super.open(dataSpec);
  }
}
