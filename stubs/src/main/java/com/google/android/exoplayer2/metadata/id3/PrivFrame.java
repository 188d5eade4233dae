// Stand-in for ExoPlayer's PrivFrame (a media engine, not served here): an ID3 frame, as given.
package com.google.android.exoplayer2.metadata.id3;

public final class PrivFrame extends Id3Frame {
  public final String owner;
  public final byte[] privateData;

  public PrivFrame(String owner, byte[] privateData) {
    super("PRIV");
    this.owner = owner;
    this.privateData = privateData;
  }
}
