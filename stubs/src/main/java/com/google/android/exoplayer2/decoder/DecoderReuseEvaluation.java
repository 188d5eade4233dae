// Stand-in for ExoPlayer's DecoderReuseEvaluation (a media engine, not served here): whether a decoder is kept across a format change.
package com.google.android.exoplayer2.decoder;

public final class DecoderReuseEvaluation {
  public final String decoderName;

  public DecoderReuseEvaluation(String decoderName) {
    this.decoderName = decoderName;
  }
}
