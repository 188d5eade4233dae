// Stand-in for ExoPlayer's PlaybackException (a media engine, not served here): an error that ended playback, as the player's listeners get it.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
  /**
   * Takes no error code, unlike ExoPlayer's, which needs one.
   */
  public PlaybackException(String message, Throwable cause) {
    super(message, cause);
  }
}
