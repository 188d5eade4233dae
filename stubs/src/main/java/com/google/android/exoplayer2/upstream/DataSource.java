// Stand-in for ExoPlayer's DataSource (a media engine, not served here): a source of bytes opened for a DataSpec.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource extends DataReader {
  void addTransferListener(TransferListener transferListener);

  long open(DataSpec dataSpec) throws IOException;

  Uri getUri();

  default Map<String, List<String>> getResponseHeaders() {
    return Collections.emptyMap();
  }

  void close() throws IOException;

  interface Factory {
    DataSource createDataSource();
  }
}
