/*
 * Opens scheme-relative URIs, those starting with //, over https first and falls back to http if
 * that open throws; all other URIs go unchanged to the redirect-following parent.
 */
package com.bitmovin.player.allocation;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpsFallbackDataSource extends RedirectFollowingHttpDataSource {
  private static final Logger logger = LoggerFactory.getLogger(HttpsFallbackDataSource.class);

  public HttpsFallbackDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties) {
    super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects,
        defaultRequestProperties);
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    if (dataSpec.uri.toString().startsWith("//")) {
      DataSpec originalDataSpec = dataSpec;
      dataSpec = DataSpecs.withUri(dataSpec, Uri.parse("https:" + dataSpec.uri.toString()));
      try {
        return super.open(dataSpec);
      } catch (IOException ioException) {
        // Any IOException, HttpDataSourceException included, triggers one http attempt built from
        // the original spec; if that attempt also fails, its exception propagates.
        logger.debug("open: can not open source over https, falling back to http.");
        return super.open(DataSpecs.withUri(originalDataSpec, Uri.parse("http:" + originalDataSpec.uri.toString())));
      }
    }

    return super.open(dataSpec);
  }
}
