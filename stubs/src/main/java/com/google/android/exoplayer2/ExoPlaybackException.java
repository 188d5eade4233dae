// Stand-in for ExoPlayer's ExoPlaybackException (a media engine, not served here): a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends PlaybackException {
  public ExoPlaybackException(String message, Throwable cause) {
    super(message, cause);
  }
}
