// Stand-in for ExoPlayer's DownloaderFactory (a media engine, not served here): a downloader per request.
package com.google.android.exoplayer2.offline;

public interface DownloaderFactory {
  Downloader createDownloader(DownloadRequest request);
}
