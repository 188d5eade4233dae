// Stand-in for ExoPlayer's DataSpec (a media engine, not served here): what to read, as given.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataSpec {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Flags {}
  public static final int FLAG_ALLOW_GZIP = 1;
  public static final int FLAG_DONT_CACHE_IF_LENGTH_UNKNOWN = 1 << 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface HttpMethod {}
  public static final int HTTP_METHOD_GET = 1;
  public static final int HTTP_METHOD_POST = 2;
  public static final int HTTP_METHOD_HEAD = 3;

  public final Uri uri;
  public final int httpMethod;
  public final byte[] httpBody;
  public final Map<String, String> httpRequestHeaders;
  public final long absoluteStreamPosition;
  public final long position;
  public final long length;
  public final String key;
  public final int flags;

  public DataSpec(Uri uri) {
    this(uri, 0, C.LENGTH_UNSET);
  }

  public DataSpec(Uri uri, long position, long length) {
    this(uri, HTTP_METHOD_GET, null, Collections.emptyMap(), position, length, null, 0);
  }

  public DataSpec(Uri uri, int httpMethod, byte[] httpBody, long absoluteStreamPosition, long position, long length,
      String key, int flags) {
    // The absoluteStreamPosition argument is dropped here, so it always equals position, unlike
    // ExoPlayer, which keeps the given value.
    this(uri, httpMethod, httpBody, Collections.emptyMap(), position, length, key, flags);
  }

  private DataSpec(Uri uri, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders, long position,
      long length, String key, int flags) {
    // No arguments are checked here, unlike ExoPlayer, which rejects a negative position or a
    // length that is neither positive nor LENGTH_UNSET.
    this.uri = uri;
    this.httpMethod = httpMethod;
    this.httpBody = httpBody != null && httpBody.length != 0 ? httpBody : null;
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.absoluteStreamPosition = position;
    this.position = position;
    this.length = length;
    this.key = key;
    this.flags = flags;
  }

  public boolean isFlagSet(int flag) {
    return (flags & flag) == flag;
  }

  public static String getStringForHttpMethod(int httpMethod) {
    // An unknown method gives GET here, unlike ExoPlayer, which throws IllegalStateException.
    return httpMethod == HTTP_METHOD_POST ? "POST" : httpMethod == HTTP_METHOD_HEAD ? "HEAD" : "GET";
  }

  public Builder buildUpon() {
    return new Builder().setUri(uri).setHttpMethod(httpMethod).setHttpBody(httpBody)
        .setHttpRequestHeaders(httpRequestHeaders).setPosition(position).setLength(length).setKey(key)
        .setFlags(flags);
  }

  @Override
  public String toString() {
    return "DataSpec[" + getStringForHttpMethod(httpMethod) + " " + uri + ", " + position + ", " + length + ", "
        + key + ", " + flags + "]";
  }

  public static final class Builder {
    private Uri uri;
    private int httpMethod = HTTP_METHOD_GET;
    private byte[] httpBody;
    private Map<String, String> httpRequestHeaders = Collections.emptyMap();
    private long position;
    private long length = C.LENGTH_UNSET;
    private String key;
    private int flags;

    public Builder setUri(Uri uri) { this.uri = uri; return this; }
    public Builder setUri(String uri) { this.uri = Uri.parse(uri); return this; }
    public Builder setHttpMethod(int httpMethod) { this.httpMethod = httpMethod; return this; }
    public Builder setHttpBody(byte[] httpBody) { this.httpBody = httpBody; return this; }
    public Builder setHttpRequestHeaders(Map<String, String> headers) { this.httpRequestHeaders = headers; return this; }
    public Builder setPosition(long position) { this.position = position; return this; }
    public Builder setLength(long length) { this.length = length; return this; }
    public Builder setKey(String key) { this.key = key; return this; }
    public Builder setFlags(int flags) { this.flags = flags; return this; }

    public DataSpec build() {
      if (uri == null) {
        throw new IllegalStateException("The uri must be set.");
      }
      return new DataSpec(uri, httpMethod, httpBody, httpRequestHeaders, position, length, key, flags);
    }
  }
}
