// Stand-in for ExoPlayer's MediaDrmCallbackException (a media engine, not served here): a failed key request.
package com.google.android.exoplayer2.drm;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class MediaDrmCallbackException extends IOException {
  public final DataSpec dataSpec;
  public final Uri uriAfterRedirects;
  public final Map<String, List<String>> responseHeaders;
  public final long bytesLoaded;

  public MediaDrmCallbackException(DataSpec dataSpec, Uri uriAfterRedirects,
      Map<String, List<String>> responseHeaders, long bytesLoaded, Throwable cause) {
    super(cause);
    this.dataSpec = dataSpec;
    this.uriAfterRedirects = uriAfterRedirects;
    this.responseHeaders = responseHeaders;
    this.bytesLoaded = bytesLoaded;
  }
}
