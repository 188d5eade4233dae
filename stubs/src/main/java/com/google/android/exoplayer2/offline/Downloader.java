// Stand-in for ExoPlayer's Downloader (a media engine, not served here): downloads or removes one request.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {
  interface ProgressListener {
    void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
  }

  void download(ProgressListener progressListener) throws IOException, InterruptedException;

  void cancel();

  void remove();
}
