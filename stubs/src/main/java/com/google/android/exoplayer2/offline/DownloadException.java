// Stand-in for ExoPlayer's DownloadException (a media engine, not served here): a failed download.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public final class DownloadException extends IOException {
  public DownloadException(String message) {
    super(message);
  }
}
