// Stand-in for ExoPlayer's DecoderInputBuffer (a media engine, not served here): an input sample's time.
package com.google.android.exoplayer2.decoder;

public class DecoderInputBuffer {
  public long timeUs;
}
