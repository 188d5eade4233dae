// Stand-in for ExoPlayer's MediaCodecAdapter (a media engine, not served here): a codec; none is created.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecAdapter {
  interface Factory {
    Factory DEFAULT = new Factory() {};
  }
}
