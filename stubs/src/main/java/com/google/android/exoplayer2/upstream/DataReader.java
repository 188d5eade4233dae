// Stand-in for ExoPlayer's DataReader (a media engine, not served here): reads bytes.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataReader {
  int read(byte[] buffer, int offset, int length) throws IOException;
}
