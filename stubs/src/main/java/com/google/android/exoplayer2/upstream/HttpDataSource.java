// Stand-in for ExoPlayer's HttpDataSource (a media engine, not served here): a data source over HTTP with request properties.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface HttpDataSource extends DataSource {
  @Override
  long open(DataSpec dataSpec) throws HttpDataSourceException;

  @Override
  void close() throws HttpDataSourceException;

  @Override
  int read(byte[] buffer, int offset, int length) throws HttpDataSourceException;

  void setRequestProperty(String name, String value);

  void clearRequestProperty(String name);

  void clearAllRequestProperties();

  int getResponseCode();

  @Override
  Map<String, List<String>> getResponseHeaders();

  interface Factory extends DataSource.Factory {
    @Override
    HttpDataSource createDataSource();

    Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties);
  }

  abstract class BaseFactory implements Factory {
    private final RequestProperties defaultRequestProperties = new RequestProperties();

    @Override
    public final HttpDataSource createDataSource() {
      return createDataSourceInternal(defaultRequestProperties);
    }

    @Override
    public final Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
      this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
      return this;
    }

    protected abstract HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties);
  }

  final class RequestProperties {
    private final Map<String, String> requestProperties = new HashMap<>();
    private Map<String, String> snapshot;

    public synchronized void set(String name, String value) {
      snapshot = null;
      requestProperties.put(name, value);
    }

    public synchronized void clearAndSet(Map<String, String> properties) {
      snapshot = null;
      requestProperties.clear();
      requestProperties.putAll(properties);
    }

    public synchronized void remove(String name) {
      snapshot = null;
      requestProperties.remove(name);
    }

    public synchronized void clear() {
      snapshot = null;
      requestProperties.clear();
    }

    public synchronized Map<String, String> getSnapshot() {
      if (snapshot == null) {
        snapshot = Collections.unmodifiableMap(new HashMap<>(requestProperties));
      }
      return snapshot;
    }
  }

  class HttpDataSourceException extends IOException {
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_READ = 2;
    public static final int TYPE_CLOSE = 3;
    public final int type;
    public final DataSpec dataSpec;

    public HttpDataSourceException(String message, DataSpec dataSpec, int type) {
      super(message);
      this.dataSpec = dataSpec;
      this.type = type;
    }

    public HttpDataSourceException(IOException cause, DataSpec dataSpec, int type) {
      super(cause);
      this.dataSpec = dataSpec;
      this.type = type;
    }
  }

  final class InvalidResponseCodeException extends HttpDataSourceException {
    public final int responseCode;
    public final String responseMessage;
    public final Map<String, List<String>> headerFields;
    public final byte[] responseBody;

    public InvalidResponseCodeException(int responseCode, String responseMessage,
        Map<String, List<String>> headerFields, DataSpec dataSpec, byte[] responseBody) {
      super("Response code: " + responseCode, dataSpec, TYPE_OPEN);
      this.responseCode = responseCode;
      this.responseMessage = responseMessage;
      this.headerFields = headerFields;
      this.responseBody = responseBody;
    }
  }
}
