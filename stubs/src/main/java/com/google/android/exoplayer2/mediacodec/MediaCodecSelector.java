// Stand-in for ExoPlayer's MediaCodecSelector (a media engine, not served here): picks codecs; none is used.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
  MediaCodecSelector DEFAULT = new MediaCodecSelector() {};
}
