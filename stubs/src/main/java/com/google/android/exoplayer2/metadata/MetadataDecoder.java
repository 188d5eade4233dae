// Stand-in for ExoPlayer's MetadataDecoder (a media engine, not served here): turns a sample into metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataDecoder {
  Metadata decode(MetadataInputBuffer inputBuffer);
}
