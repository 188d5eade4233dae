// Stand-in for ExoPlayer's GeobFrame (a media engine, not served here): an ID3 frame, as given.
package com.google.android.exoplayer2.metadata.id3;

public final class GeobFrame extends Id3Frame {
  public final String mimeType;
  public final String filename;
  public final String description;
  public final byte[] data;

  public GeobFrame(String mimeType, String filename, String description, byte[] data) {
    super("GEOB");
    this.mimeType = mimeType;
    this.filename = filename;
    this.description = description;
    this.data = data;
  }
}
