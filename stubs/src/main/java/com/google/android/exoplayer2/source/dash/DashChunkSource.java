// Stand-in for ExoPlayer's DashChunkSource (a media engine, not served here): the chunks of a DASH track.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.List;

/**
 * This stub declares no methods for updating the manifest or the track selection, which
 * ExoPlayer's DashChunkSource has.
 */
public interface DashChunkSource extends ChunkSource {
  interface Factory {
    DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest,
        BaseUrlExclusionList baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices,
        ExoTrackSelection trackSelection, int type, long elapsedRealtimeOffsetMs, boolean enableEventMessageTrack,
        List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
        TransferListener transferListener, PlayerId playerId);
  }
}
