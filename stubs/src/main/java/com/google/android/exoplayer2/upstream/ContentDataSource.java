// Stand-in for ExoPlayer's ContentDataSource (a media engine, not served here): reads a content:// URI.
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends InputStreamDataSource {
  private final ContentResolver resolver;

  public ContentDataSource(Context context) {
    this.resolver = context.getContentResolver();
  }

  @Override
  InputStream openStream(Uri uri) throws IOException {
    // This stub opens a plain input stream, while ExoPlayer opens an asset file descriptor for the
    // URI.
    InputStream stream = resolver.openInputStream(uri);
    if (stream == null) {
      throw new FileNotFoundException("Could not open " + uri);
    }
    return stream;
  }
}
