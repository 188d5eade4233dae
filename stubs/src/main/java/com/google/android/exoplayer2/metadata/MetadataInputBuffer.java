// Stand-in for ExoPlayer's MetadataInputBuffer (a media engine, not served here): a metadata sample.
package com.google.android.exoplayer2.metadata;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class MetadataInputBuffer extends DecoderInputBuffer {}
