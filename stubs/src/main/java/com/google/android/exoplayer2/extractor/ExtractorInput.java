// Stand-in for ExoPlayer's ExtractorInput (a media engine, not served here): bytes to peek at and read.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorInput {
  /** Peeks length bytes; false when the input ends first and that is allowed. */
  boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

  void resetPeekPosition();
}
