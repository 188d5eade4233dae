// Stand-in for ExoPlayer's StatsDataSource (a media engine, not served here): a data source that counts what it reads.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.util.Map;
import java.util.List;

public final class StatsDataSource implements DataSource {
  private final DataSource dataSource;
  private long bytesRead;
  private Uri lastOpenedUri = Uri.EMPTY;

  public StatsDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  public void resetBytesRead() {
    bytesRead = 0;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public Uri getLastOpenedUri() {
    return lastOpenedUri;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    dataSource.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    lastOpenedUri = dataSpec.uri;
    long length = dataSource.open(dataSpec);
    Uri uri = dataSource.getUri();
    // A null address after opening keeps the spec's here; ExoPlayer's stats source fails a null
    // check.
    if (uri != null) {
      lastOpenedUri = uri;
    }
    return length;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = dataSource.read(buffer, offset, length);
    if (read > 0) {
      bytesRead += read;
    }
    return read;
  }

  @Override
  public Uri getUri() {
    return dataSource.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return dataSource.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    dataSource.close();
  }
}
