// Stand-in for ExoPlayer's RangedUri (a media engine, not served here): a URI, possibly relative, and a byte range.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import java.net.URI;

public final class RangedUri {
  public final long start;
  public final long length;
  private final String referenceUri;

  public RangedUri(String referenceUri, long start, long length) {
    this.referenceUri = referenceUri == null ? "" : referenceUri;
    this.start = start;
    this.length = length;
  }

  public Uri resolveUri(String baseUri) {
    return Uri.parse(resolveUriString(baseUri));
  }

  public String resolveUriString(String baseUri) {
    return resolve(baseUri, referenceUri);
  }

  static String resolve(String baseUri, String referenceUri) {
    if (baseUri == null || baseUri.isEmpty()) {
      return referenceUri;
    }
    try {
      return URI.create(baseUri).resolve(URI.create(referenceUri)).toString();
    } catch (IllegalArgumentException e) {
      return referenceUri.contains("://") ? referenceUri
          : baseUri.substring(0, baseUri.lastIndexOf('/') + 1) + referenceUri;
    }
  }
}
