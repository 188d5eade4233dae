// Stand-in for ExoPlayer's DownloadIndex (a media engine, not served here): the stored downloads.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface DownloadIndex {
  Download getDownload(String id) throws IOException;

  /** Every stored download. */
  DownloadCursor getDownloads() throws IOException;

  DownloadCursor getDownloads(int... states) throws IOException;
}
