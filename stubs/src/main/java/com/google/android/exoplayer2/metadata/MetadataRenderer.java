// Stand-in for ExoPlayer's MetadataRenderer (a media engine, not served here): the metadata renderer; nothing is decoded.
package com.google.android.exoplayer2.metadata;

import android.os.Looper;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

public final class MetadataRenderer extends BaseRenderer {
  private final MetadataDecoderFactory decoderFactory;

  /**
   * The output and its looper are ignored here, so unlike ExoPlayer no metadata ever reaches the
   * output.
   */
  public MetadataRenderer(MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory) {
    super(C.TRACK_TYPE_METADATA);
    this.decoderFactory = decoderFactory;
  }

  @Override
  public int supportsFormat(Format format) {
    return decoderFactory.supportsFormat(format) ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE;
  }
}
