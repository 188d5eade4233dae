// Stand-in for ExoPlayer's MetadataDecoderFactory (a media engine, not served here): a decoder per format. The default factory has no decoders, since nothing is decoded here.
package com.google.android.exoplayer2.metadata;

import com.google.android.exoplayer2.Format;

public interface MetadataDecoderFactory {
  boolean supportsFormat(Format format);

  MetadataDecoder createDecoder(Format format);

  MetadataDecoderFactory DEFAULT = new MetadataDecoderFactory() {
    @Override
    public boolean supportsFormat(Format format) {
      // Always false in this stub, unlike ExoPlayer's default factory, which handles ID3, EMSG,
      // SCTE-35 and other metadata formats.
      return false;
    }

    @Override
    public MetadataDecoder createDecoder(Format format) {
      throw new IllegalArgumentException("No metadata decoder for " + format.sampleMimeType);
    }
  };
}
