// Stand-in for ExoPlayer's WritableDownloadIndex (a media engine, not served here): stored downloads that can be changed.
package com.google.android.exoplayer2.offline;

import java.io.IOException;

/**
 * Unlike ExoPlayer's interface, this one declares no setters for the removing state or the stop
 * reason.
 */
public interface WritableDownloadIndex extends DownloadIndex {
  void putDownload(Download download) throws IOException;

  void removeDownload(String id) throws IOException;

  void setDownloadingStatesToQueued() throws IOException;
}
