/*
 * Creates an HttpsFallbackDataSource for each request, passing the stored user agent, timeouts and
 * redirect settings along with the default request properties supplied by BaseFactory. A transfer
 * listener, when given, is attached to every created source. All settings are final, so every
 * source from one factory is configured the same way.
 */
package com.bitmovin.player.allocation;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class HttpSourceFactory extends HttpDataSource.BaseFactory {

  private final @Nullable String userAgent;
  private final @Nullable TransferListener transferListener;
  private final int connectTimeoutMs;
  private final int readTimeoutMs;
  private final boolean allowCrossProtocolRedirects;
  private final boolean keepPostFor302Redirects;

  /**
   * Uses DefaultHttpDataSource's default connect and read timeouts, with cross-protocol redirects
   * and keepPostFor302Redirects both off.
   */
  public HttpSourceFactory(@Nullable String userAgent, TransferListener listener) {
    this(userAgent, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false,
        false);
  }

  public HttpSourceFactory(
    @Nullable String userAgent,
    @Nullable TransferListener transferListener,
    int connectTimeoutMs,
    int readTimeoutMs,
    boolean allowCrossProtocolRedirects,
    boolean keepPostFor302Redirects) {
    this.userAgent = userAgent;
    this.transferListener = transferListener;
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    this.keepPostFor302Redirects = keepPostFor302Redirects;
  }

  @Override
  protected HttpsFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
    HttpsFallbackDataSource dataSource = new HttpsFallbackDataSource(
        userAgent,
        connectTimeoutMs,
        readTimeoutMs,
        allowCrossProtocolRedirects,
        requestProperties);
    // A null listener is skipped, so sources can be built without transfer reporting.
    if (transferListener != null) {
      dataSource.addTransferListener(transferListener);
    }
    // The keepPostFor302Redirects value is what gets passed to the source's setFollowRedirects.
    dataSource.setFollowRedirects(keepPostFor302Redirects);
    return dataSource;
  }
}
