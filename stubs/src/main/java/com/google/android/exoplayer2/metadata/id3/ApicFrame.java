// Stand-in for ExoPlayer's ApicFrame (a media engine, not served here): an ID3 frame, as given.
package com.google.android.exoplayer2.metadata.id3;

public final class ApicFrame extends Id3Frame {
  public final String mimeType;
  public final String description;
  public final int pictureType;
  public final byte[] pictureData;

  public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
    super("APIC");
    this.mimeType = mimeType;
    this.description = description;
    this.pictureType = pictureType;
    this.pictureData = pictureData;
  }
}
