// Stand-in for ExoPlayer's DownloadProgress (a media engine, not served here): how far a download got.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.C;

public final class DownloadProgress {
  public volatile long bytesDownloaded;
  public volatile float percentDownloaded = C.PERCENTAGE_UNSET;
}
