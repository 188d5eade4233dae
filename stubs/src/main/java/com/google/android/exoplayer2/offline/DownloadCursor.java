// Stand-in for ExoPlayer's DownloadCursor (a media engine, not served here): downloads read from an index.
package com.google.android.exoplayer2.offline;

import java.io.Closeable;

public interface DownloadCursor extends Closeable {
  Download getDownload();

  int getCount();

  boolean moveToFirst();

  boolean moveToNext();

  @Override
  void close();
}
