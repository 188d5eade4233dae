// Stand-in for ExoPlayer's BinaryFrame (a media engine, not served here): an ID3 frame, as given.
package com.google.android.exoplayer2.metadata.id3;

public final class BinaryFrame extends Id3Frame {
  public final byte[] data;

  public BinaryFrame(String id, byte[] data) {
    super(id);
    this.data = data;
  }
}
