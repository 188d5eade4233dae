// Stand-in for ExoPlayer's TextRenderer (a media engine, not served here): the text renderer; nothing is rendered.
package com.google.android.exoplayer2.text;

import android.os.Looper;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

public final class TextRenderer extends BaseRenderer {
  private final SubtitleDecoderFactory decoderFactory;

  /**
   * Ignores output and outputLooper, so no cue ever reaches the output, unlike in ExoPlayer.
   */
  public TextRenderer(TextOutput output, Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
    super(C.TRACK_TYPE_TEXT);
    this.decoderFactory = decoderFactory;
  }

  @Override
  public int supportsFormat(Format format) throws ExoPlaybackException {
    return decoderFactory.supportsFormat(format) ? C.FORMAT_HANDLED : super.supportsFormat(format);
  }
}
