/*
 * Wraps an upstream HttpDataSource so each request and response can pass through callbacks from
 * the NetworkConfig around the network call. On open, the DataSpec and a snapshot of the local
 * headers are built into an HttpRequest, or into a DrmRequest carrying a PSSH box when DRM init
 * data is set. That request goes to the preprocess-request callback, and the returned request
 * becomes the new DataSpec and header set. The upstream is then opened, and for non-progressive
 * requests with a response callback, reads and the reported length come from a
 * PreprocessedHttpDataSource over the upstream. Header changes are stored locally and mirrored to
 * the upstream.
 */
package com.bitmovin.player.allocation;

import android.net.Uri;

import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.DrmRequest;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.di.singletons.MessageChannel;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DrmHttpDataSource implements HttpDataSource {
  private static final Logger logger = LoggerFactory.getLogger(DrmHttpDataSource.class);
  private final HttpRequestType requestType;
  private final HttpDataSource upstream;
  private final NetworkConfig networkConfig;
  /**
   * Set through setDrmInitData; while it is non-null, every built request is a DrmRequest that
   * carries it.
   */
  private byte[] drmInitData;
  /**
   * Local copy of the headers set on this source, snapshotted into each built request; guarded by
   * locking on itself.
   */
  private final HttpDataSource.RequestProperties requestProperties;
  /**
   * The request from the latest preprocessing, or the unprocessed one if the callback's future
   * failed; the response processor is built from it.
   */
  private HttpRequest lastRequest; // may contain DRM data
  /**
   * Set by open when response preprocessing applies and cleared by an open where it doesn't; read
   * and close go through it while it is set.
   */
  private PreprocessedHttpDataSource responseProcessor;

  public DrmHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfig networkConfig) {
    this.requestType = requestType;
    this.upstream = upstream;
    this.networkConfig = networkConfig;
    requestProperties = new HttpDataSource.RequestProperties();
  }

  /**
   * Builds the request the callbacks see from the URI string, a snapshot of the local headers, the
   * body, and the method name mapped from the DataSpec's integer method code.
   */
  private HttpRequest buildRequest(DataSpec dataSpec) {
    String url = dataSpec.uri.toString();
    final Map<String, String> httpHeaders = this.requestProperties.getSnapshot();
    final byte[] httpBody = dataSpec.httpBody;
    final String httpMethod = HttpMethodCodes.toMethodName(dataSpec.httpMethod);
    // When DRM init data is present, a DrmRequest lets the callback see the PSSH box; otherwise a
    // plain HttpRequest is built.
    return drmInitData != null
        ? new DrmRequest(new DrmData(drmInitData, DrmData.Type.PsshBox), url, httpHeaders, httpBody, httpMethod)
        : new HttpRequest(url, httpHeaders, httpBody, httpMethod);
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    upstream.addTransferListener(transferListener);
  }

  @Override
  public void clearAllRequestProperties() {
    // The local and upstream copies are cleared together, so the next snapshot matches what the
    // connection actually sends.
    synchronized (requestProperties) {
      requestProperties.clear();
    }
    upstream.clearAllRequestProperties();
  }

  @Override
  public void clearRequestProperty(String name) {
    Assertions.checkNotNull(name);
    synchronized (requestProperties) {
      requestProperties.remove(name);
    }
    upstream.clearRequestProperty(name);
  }

  @Override
  public void close() throws HttpDataSourceException {
    // Closes the processor first, then the upstream it reads from.
    if (responseProcessor != null) {
      responseProcessor.close();
    }
    upstream.close();
  }

  @Override
  public int getResponseCode() {
    return upstream.getResponseCode();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    Future<HttpRequest> future = null;

    // The request is built and preprocessed only when a request callback is configured; otherwise
    // the DataSpec goes upstream unchanged.
    if (networkConfig != null && networkConfig.getPreprocessHttpRequestCallback() != null) {
      lastRequest = buildRequest(dataSpec);
      future = networkConfig.getPreprocessHttpRequestCallback()
          .preprocessHttpRequest(requestType, lastRequest);
    }

    if (future != null) {
      try {
        // Waits on the calling thread until the callback's future completes; the returned URL,
        // method, body and headers then replace those of the DataSpec and this source.
        lastRequest = future.get(); // blocks!
        dataSpec = toDataSpec(dataSpec, lastRequest);
      } catch (InterruptedException | ExecutionException e) {
        // If the wait is interrupted or the future fails, only a log entry is written; the
        // original DataSpec is opened and lastRequest keeps the unprocessed request.
        logger.error(
            "Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + getUri());
      }
    }

    // The raw content length from upstream is handed to the response processor as its input
    // length.
    long contentLength = upstream.open(dataSpec);

    // Progressive media responses never go through the response callback; every other type does
    // when a callback exists. The processor gets lastRequest when present, or else a request
    // freshly built from the DataSpec.
    if (requestType != HttpRequestType.MediaProgressive && networkConfig != null && networkConfig.getPreprocessHttpResponseCallback() != null) {
      responseProcessor = new PreprocessedHttpDataSource(lastRequest != null ? lastRequest : buildRequest(dataSpec),
          networkConfig.getPreprocessHttpResponseCallback(), requestType, upstream, new MessageChannel(), contentLength);
      // content length of the processed response
      return responseProcessor.getContentLength();
    }

    // Drops any processor left from an earlier open, so read goes straight to the upstream.
    responseProcessor = null;
    return contentLength;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    // Reads come from the processed response when open set one up; otherwise they come directly
    // from the upstream.
    if (responseProcessor != null) {
      return responseProcessor.read(buffer, offset, readLength);
    }
    return upstream.read(buffer, offset, readLength);
  }

  @Override
  public void setRequestProperty(String name, String value) {
    Assertions.checkNotNull(name);
    Assertions.checkNotNull(value);
    // The header is set locally under the lock, then on the upstream, so both hold the same value.
    synchronized (requestProperties) {
      requestProperties.set(name, value);
    }
    upstream.setRequestProperty(name, value);
  }

  /**
   * Turns a preprocessed request back into a DataSpec with the request's URL, method code and
   * body, keeping positions, length, key and flags from the original. It also replaces all
   * headers, local and upstream, with the request's headers, or with none when its header map is
   * null.
   */
  private DataSpec toDataSpec(DataSpec dataSpec, HttpRequest httpRequest) {
    Uri uri = Uri.parse(httpRequest.getUrl());
    int httpMethod = HttpMethodCodes.toMethodCode(httpRequest.getMethod());
    dataSpec = new DataSpec(uri, httpMethod, httpRequest.getBody(),
        dataSpec.absoluteStreamPosition,
        dataSpec.position, dataSpec.length,
        dataSpec.key, dataSpec.flags);
    // Clearing first drops headers the callback removed; without this step they would still be
    // sent.
    clearAllRequestProperties();
    if (httpRequest.getHeaders() != null) {
      for (Map.Entry<String, String> header : httpRequest.getHeaders().entrySet()) {
        setRequestProperty(header.getKey(), header.getValue());
      }
    }
    return dataSpec;
  }

  // region Passing DRM data through
  public void setDrmInitData(byte[] drmInitData) {
    // The array reference is kept and used by every later request build until it is replaced; null
    // turns DRM wrapping off.
    this.drmInitData = drmInitData;
  }
  // endregion
}
