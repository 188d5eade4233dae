// Stand-in for ExoPlayer's SeekParameters (a media engine, not served here): how far a seek may snap.
package com.google.android.exoplayer2;

public final class SeekParameters {
  public static final SeekParameters EXACT = new SeekParameters(0, 0);
  public static final SeekParameters DEFAULT = EXACT;
  public final long toleranceBeforeUs;
  public final long toleranceAfterUs;

  /**
   * Tolerances are not checked to be non-negative here, unlike ExoPlayer, which throws.
   */
  public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
    this.toleranceBeforeUs = toleranceBeforeUs;
    this.toleranceAfterUs = toleranceAfterUs;
  }
}
