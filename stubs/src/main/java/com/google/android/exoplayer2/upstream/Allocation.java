// Stand-in for ExoPlayer's Allocation (a media engine, not served here): a slice of a byte array.
package com.google.android.exoplayer2.upstream;

public final class Allocation {
  public final byte[] data;
  public final int offset;

  public Allocation(byte[] data, int offset) {
    this.data = data;
    this.offset = offset;
  }
}
