// Stand-in for ExoPlayer's SsChunkSource (a media engine, not served here): the chunks of a SmoothStreaming stream element.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Has neither updateManifest nor updateTrackSelection, both of which ExoPlayer's interface
 * declares.
 */
public interface SsChunkSource extends ChunkSource {
  interface Factory {
    SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest,
        int streamElementIndex, ExoTrackSelection trackSelection, TransferListener transferListener);
  }
}
