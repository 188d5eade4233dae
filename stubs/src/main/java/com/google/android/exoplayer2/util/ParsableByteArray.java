// Stand-in for ExoPlayer's ParsableByteArray (a media engine, not served here): reads lines from bytes.
package com.google.android.exoplayer2.util;

import java.nio.charset.StandardCharsets;

public final class ParsableByteArray {
  private byte[] data = new byte[0];
  private int position;
  private int limit;

  public ParsableByteArray() {}

  public void reset(byte[] data) {
    this.data = data;
    this.position = 0;
    this.limit = data.length;
  }

  /** Reads a line ended by \n, \r or \r\n (a UTF-8 byte order mark at the start is skipped); null at the end. */
  public String readLine() {
    if (position >= limit) {
      return null;
    }
    if (position == 0 && limit >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB
        && (data[2] & 0xFF) == 0xBF) {
      position = 3;
    }
    int end = position;
    while (end < limit && data[end] != '\n' && data[end] != '\r') {
      end++;
    }
    String line = new String(data, position, end - position, StandardCharsets.UTF_8);
    position = end;
    if (position < limit && data[position] == '\r') {
      position++;
    }
    if (position < limit && data[position] == '\n') {
      position++;
    }
    return line;
  }
}
