// Stand-in for ExoPlayer's DefaultHttpDataSource (a media engine, not served here): reads over HttpURLConnection, with the connection hooks the player overrides.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
  public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
  public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

  protected boolean allowCrossProtocolRedirects;
  private final String userAgent;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private final RequestProperties defaultRequestProperties;
  private final RequestProperties requestProperties = new RequestProperties();
  private DataSpec dataSpec;
  private HttpURLConnection connection;
  private InputStream inputStream;
  private int responseCode = -1;
  private long bytesToRead;
  private long bytesRead;

  public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
      boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
    super(true);
    this.userAgent = userAgent;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    this.defaultRequestProperties = defaultRequestProperties;
  }

  @Override
  public Uri getUri() {
    return connection == null ? null : Uri.parse(connection.getURL().toString());
  }

  @Override
  public int getResponseCode() {
    return connection == null || responseCode <= 0 ? -1 : responseCode;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    if (connection == null) {
      return Collections.emptyMap();
    }
    Map<String, List<String>> headers = new HashMap<>();
    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
      if (entry.getKey() != null) {
        headers.put(entry.getKey(), entry.getValue());
      }
    }
    return headers;
  }

  @Override
  public void setRequestProperty(String name, String value) {
    requestProperties.set(name, value);
  }

  @Override
  public void clearRequestProperty(String name) {
    requestProperties.remove(name);
  }

  @Override
  public void clearAllRequestProperties() {
    requestProperties.clear();
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    this.dataSpec = dataSpec;
    bytesRead = 0;
    bytesToRead = 0;
    transferInitializing(dataSpec);
    try {
      connection = makeConnection(dataSpec);
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    // Every status outside 200 to 299 throws here, including 416 at the very end of the resource,
    // which ExoPlayer opens as an empty read.
    if (responseCode < 200 || responseCode > 299) {
      Map<String, List<String>> headers = connection.getHeaderFields();
      byte[] body = readErrorBody(connection);
      String message = null;
      try {
        message = connection.getResponseMessage();
      } catch (IOException e) {
        // No message.
      }
      closeConnectionQuietly();
      throw new InvalidResponseCodeException(responseCode, message, headers, dataSpec, body);
    }
    long skip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
    boolean gzip = "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"));
    if (!gzip) {
      // Only Content-Length is read here, while ExoPlayer can also take the length from a
      // Content-Range header.
      long contentLength = connection.getContentLengthLong();
      bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
          : contentLength != -1 ? contentLength - skip : C.LENGTH_UNSET;
    } else {
      bytesToRead = dataSpec.length;
    }
    try {
      inputStream = connection.getInputStream();
      if (gzip) {
        inputStream = new GZIPInputStream(inputStream);
      }
      while (skip > 0) {
        // This throws as soon as skip returns 0, while ExoPlayer reads and discards the bytes and
        // fails only at end of input.
        long skipped = inputStream.skip(skip);
        if (skipped <= 0) {
          throw new IOException("Could not skip to " + dataSpec.position);
        }
        skip -= skipped;
      }
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    transferStarted(dataSpec);
    return bytesToRead;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
    try {
      if (length == 0) {
        return 0;
      }
      if (bytesToRead != C.LENGTH_UNSET) {
        long remaining = bytesToRead - bytesRead;
        if (remaining == 0) {
          return C.RESULT_END_OF_INPUT;
        }
        length = (int) Math.min(length, remaining);
      }
      int read = inputStream.read(buffer, offset, length);
      if (read == -1) {
        return C.RESULT_END_OF_INPUT;
      }
      bytesRead += read;
      bytesTransferred(read);
      return read;
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
    }
  }

  @Override
  public void close() throws HttpDataSourceException {
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
    } finally {
      inputStream = null;
      closeConnectionQuietly();
      transferEnded();
    }
  }

  /** Opens the connection for a DataSpec, with the default, source and DataSpec request properties. */
  protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
    return makeConnection(new URL(dataSpec.uri.toString()), dataSpec.httpMethod, dataSpec.httpBody,
        dataSpec.position, dataSpec.length, dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP), true,
        dataSpec.httpRequestHeaders);
  }

  protected HttpURLConnection makeConnection(URL url, int httpMethod, byte[] httpBody, long position, long length,
      boolean allowGzip, boolean followRedirects, Map<String, String> requestParameters) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setConnectTimeout(connectTimeoutMillis);
    connection.setReadTimeout(readTimeoutMillis);
    Map<String, String> headers = new HashMap<>();
    if (defaultRequestProperties != null) {
      headers.putAll(defaultRequestProperties.getSnapshot());
    }
    headers.putAll(requestProperties.getSnapshot());
    headers.putAll(requestParameters);
    for (Map.Entry<String, String> header : headers.entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    if (position != 0 || length != C.LENGTH_UNSET) {
      connection.setRequestProperty("Range",
          "bytes=" + position + "-" + (length != C.LENGTH_UNSET ? String.valueOf(position + length - 1) : ""));
    }
    if (userAgent != null) {
      connection.setRequestProperty("User-Agent", userAgent);
    }
    connection.setRequestProperty("Accept-Encoding", allowGzip ? "gzip" : "identity");
    // Redirects are left to HttpURLConnection, which does not follow them across protocols;
    // allowCrossProtocolRedirects is never read here, unlike ExoPlayer, which follows such
    // redirects itself when it is set.
    connection.setInstanceFollowRedirects(followRedirects);
    connection.setDoOutput(httpBody != null);
    connection.setRequestMethod(DataSpec.getStringForHttpMethod(httpMethod));
    if (httpBody != null) {
      connection.setFixedLengthStreamingMode(httpBody.length);
      connection.connect();
      try (OutputStream os = connection.getOutputStream()) {
        os.write(httpBody);
      }
    } else {
      connection.connect();
    }
    return connection;
  }

  private static byte[] readErrorBody(HttpURLConnection connection) {
    try (InputStream errorStream = connection.getErrorStream()) {
      if (errorStream == null) {
        return new byte[0];
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = errorStream.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      return new byte[0];
    }
  }

  private void closeConnectionQuietly() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }

  public static final class Factory implements HttpDataSource.Factory {
    private final RequestProperties defaultRequestProperties = new RequestProperties();
    private String userAgent;

    public Factory setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    @Override
    public Factory setDefaultRequestProperties(Map<String, String> properties) {
      defaultRequestProperties.clearAndSet(properties);
      return this;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
      return new DefaultHttpDataSource(userAgent, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS, false,
          defaultRequestProperties);
    }
  }
}
