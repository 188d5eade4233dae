// Stand-in for ExoPlayer's MetadataOutput (a media engine, not served here): receives metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
  void onMetadata(Metadata metadata);
}
