// Stand-in for ExoPlayer's PlaybackParameters (a media engine, not served here): speed and pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);
  public final float speed;
  public final float pitch;

  public PlaybackParameters(float speed) {
    this(speed, 1f);
  }

  /**
   * Speed and pitch are not checked to be positive here, unlike ExoPlayer, which throws.
   */
  public PlaybackParameters(float speed, float pitch) {
    this.speed = speed;
    this.pitch = pitch;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PlaybackParameters && ((PlaybackParameters) o).speed == speed
        && ((PlaybackParameters) o).pitch == pitch;
  }

  @Override
  public int hashCode() {
    return 31 * Float.floatToIntBits(speed) + Float.floatToIntBits(pitch);
  }
}
