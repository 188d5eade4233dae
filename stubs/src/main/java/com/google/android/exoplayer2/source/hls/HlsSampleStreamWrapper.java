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
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import java.io.IOException;
import java.util.Map;

public class HlsSampleStreamWrapper implements SequenceableLoader, Loader.Callback<Chunk> {
  public interface Callback extends SequenceableLoader.Callback<HlsSampleStreamWrapper> {
    void onPrepared();
  }

  public int primaryTrackType;
  private final Callback callback;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private TrackGroup[] trackGroups = new TrackGroup[0];
  private long positionUs;

  public HlsSampleStreamWrapper(String uid, int trackType, Callback callback, HlsChunkSource chunkSource,
      Map<String, DrmInitData> overridingDrmInitData, Allocator allocator, long positionUs, Format muxedAudioFormat,
      DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
      int metadataType) {
    this.primaryTrackType = trackType;
    this.callback = callback;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.positionUs = positionUs;
  }

  /** Takes the track groups from the playlists, without loading any chunk. */
  public void prepareWithMultivariantPlaylistInfo(TrackGroup[] trackGroups) {
    this.trackGroups = trackGroups;
    if (primaryTrackType == C.TRACK_TYPE_DEFAULT && trackGroups.length > 0 && trackGroups[0].length > 0) {
      Format format = trackGroups[0].getFormat(0);
      primaryTrackType = format.sampleMimeType != null || format.width != Format.NO_VALUE ? C.TRACK_TYPE_VIDEO
          : C.TRACK_TYPE_AUDIO;
    }
    callback.onPrepared();
  }

  public TrackGroup[] getTrackGroups() {
    return trackGroups;
  }

  public void seekToUs(long positionUs) {
    this.positionUs = positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return positionUs;
  }

  @Override
  public long getNextLoadPositionUs() {
    return positionUs;
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return false;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void reevaluateBuffer(long positionUs) {}

  @Override
  public void onLoadCompleted(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs) {}

  @Override
  public void onLoadCanceled(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {}

  @Override
  public Loader.LoadErrorAction onLoadError(Chunk loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, int errorCount) {
    long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
        new LoadErrorHandlingPolicy.LoadErrorInfo(loadable.type, error, errorCount));
    return retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY : Loader.createRetryAction(false, retryDelayMs);
  }
}
