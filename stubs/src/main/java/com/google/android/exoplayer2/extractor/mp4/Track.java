// Stand-in for ExoPlayer's Track (a media engine, not served here): an MP4 track's description.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.Format;

public final class Track {
  public final int id;
  public final int type;
  public final Format format;

  public Track(int id, int type, Format format) {
    this.id = id;
    this.type = type;
    this.format = format;
  }
}
