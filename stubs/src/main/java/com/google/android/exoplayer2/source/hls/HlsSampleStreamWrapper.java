// Stand-in for ExoPlayer's HlsSampleStreamWrapper (a media engine, not served here): the track groups of one HLS rendition set and its loader; no chunks are loaded here, so its buffer stays at the position it was given.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.BaseChunkLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import java.util.Map;

public class HlsSampleStreamWrapper extends BaseChunkLoader {
  public interface Callback extends SequenceableLoader.Callback<HlsSampleStreamWrapper> {
    void onPrepared();
  }

  public int primaryTrackType;
  private final Callback callback;
  private TrackGroup[] trackGroups = new TrackGroup[0];

  /**
   * The chunk source, DRM, allocator and metadata arguments are ignored; unlike ExoPlayer, no
   * media is ever loaded through them.
   */
  public HlsSampleStreamWrapper(String uid, int trackType, Callback callback, HlsChunkSource chunkSource,
      Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs, Format muxedAudioFormat,
      DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
      int metadataType) {
    super(loadErrorHandlingPolicy, positionUs);
    this.primaryTrackType = trackType;
    this.callback = callback;
  }

  /** Takes the track groups from the playlists, without loading any chunk. */
  public void prepareWithMultivariantPlaylistInfo(TrackGroup[] trackGroups) {
    this.trackGroups = trackGroups;
    if (primaryTrackType == C.TRACK_TYPE_DEFAULT && trackGroups.length > 0 && trackGroups[0].length > 0) {
      Format format = trackGroups[0].getFormat(0);
      primaryTrackType = format.sampleMimeType != null || format.width != Format.NO_VALUE ? C.TRACK_TYPE_VIDEO
          : C.TRACK_TYPE_AUDIO;
    }
    // Called at once on this thread here, whereas ExoPlayer posts onPrepared through a handler.
    callback.onPrepared();
  }

  public TrackGroup[] getTrackGroups() {
    return trackGroups;
  }
}
