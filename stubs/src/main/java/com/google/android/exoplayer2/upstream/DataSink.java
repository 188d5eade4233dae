// Stand-in for ExoPlayer's DataSink (a media engine, not served here): a target of bytes.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSink {
  void open(DataSpec dataSpec) throws IOException;

  void write(byte[] buffer, int offset, int length) throws IOException;

  void close() throws IOException;

  interface Factory {
    DataSink createDataSink();
  }
}
