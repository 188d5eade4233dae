// Stand-in for ExoPlayer's SubtitleDecoderFactory (a media engine, not served here): a decoder per format.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.subrip.SubripDecoder;
import com.google.android.exoplayer2.text.ttml.TtmlDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.util.MimeTypes;

public interface SubtitleDecoderFactory {
  boolean supportsFormat(Format format);

  SubtitleDecoder createDecoder(Format format);

  /**
   * Accepts only WebVTT, TTML and SubRip, while ExoPlayer's default also decodes SSA, TX3G,
   * CEA-608, CEA-708, PGS and DVB subtitles.
   */
  SubtitleDecoderFactory DEFAULT = new SubtitleDecoderFactory() {
    @Override
    public boolean supportsFormat(Format format) {
      String mimeType = format.sampleMimeType;
      return MimeTypes.TEXT_VTT.equals(mimeType) || MimeTypes.APPLICATION_TTML.equals(mimeType)
          || MimeTypes.APPLICATION_SUBRIP.equals(mimeType);
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
      String mimeType = format.sampleMimeType;
      if (MimeTypes.TEXT_VTT.equals(mimeType)) return new WebvttDecoder();
      if (MimeTypes.APPLICATION_TTML.equals(mimeType)) return new TtmlDecoder();
      if (MimeTypes.APPLICATION_SUBRIP.equals(mimeType)) return new SubripDecoder();
      throw new IllegalArgumentException("Attempted to create decoder for unsupported MIME type: " + mimeType);
    }
  };
}
