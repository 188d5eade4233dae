// Stand-in for ExoPlayer's SampleStream (a media engine, not served here): a stream of samples for a renderer.
package com.google.android.exoplayer2.source;

public interface SampleStream {
  boolean isReady();
}
