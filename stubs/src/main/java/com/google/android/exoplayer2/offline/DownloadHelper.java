// Stand-in for ExoPlayer's DownloadHelper (a media engine, not served here): prepares the media source and its periods off the player, runs track selection per period, and turns the chosen tracks into a download request's stream keys. Without a media source (progressive) it is prepared at once and downloads the file.
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DownloadHelper {
  public interface Callback {
    void onPrepared(DownloadHelper helper);

    void onPrepareError(DownloadHelper helper, IOException e);
  }

  /**
   * ExoPlayer builds this constant from the same defaults but sets it to force the highest
   * supported bitrate; this stub uses the plain defaults.
   */
  public static final DefaultTrackSelector.Parameters DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT =
      DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT;

  private final MediaItem.LocalConfiguration localConfiguration;
  private final MediaSource mediaSource;
  private final DefaultTrackSelector trackSelector;
  private final RendererCapabilities[] rendererCapabilities;
  private final Handler callbackHandler;
  private volatile MediaPeriod[] mediaPeriods = new MediaPeriod[0];
  private Timeline timeline;
  private MappingTrackSelector.MappedTrackInfo[] mappedTrackInfos;
  private List<List<ExoTrackSelection>> trackSelectionsByPeriod = new ArrayList<>();
  private MediaSource.MediaSourceCaller caller;

  public DownloadHelper(MediaItem mediaItem, MediaSource mediaSource, DefaultTrackSelector.Parameters trackSelectorParameters,
      RendererCapabilities[] rendererCapabilities) {
    this.localConfiguration = mediaItem.localConfiguration;
    this.mediaSource = mediaSource;
    this.trackSelector = new DefaultTrackSelector(trackSelectorParameters, new AdaptiveTrackSelection.Factory());
    this.trackSelector.init(() -> {}, null);
    this.rendererCapabilities = rendererCapabilities;
    Looper looper = Looper.myLooper();
    this.callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
  }

  public static DownloadHelper forMediaItem(Context context, MediaItem mediaItem) {
    // Unlike ExoPlayer, which accepts only a progressive item here and uses track-selector
    // parameters built from the context, this stub takes any item, ignores the context, and always
    // makes a helper with no media source.
    return new DownloadHelper(mediaItem, null, DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        new RendererCapabilities[0]);
  }

  public static DownloadHelper forMediaItem(MediaItem mediaItem, DefaultTrackSelector.Parameters trackSelectorParameters,
      RenderersFactory renderersFactory, DataSource.Factory dataSourceFactory, DrmSessionManager drmSessionManager) {
    String mimeType = mediaItem.localConfiguration.mimeType;
    MediaSourceFactory factory = MimeTypes.APPLICATION_M3U8.equals(mimeType) ? new HlsMediaSource.Factory(dataSourceFactory)
        : MimeTypes.APPLICATION_MPD.equals(mimeType) ? new DashMediaSource.Factory((thrower, manifest, exclusions,
            periodIndex, adaptationSets, selection, type, offsetMs, emsg, captions, emsgHandler, listener, playerId) ->
            new DefaultDashChunkSource(BundledChunkExtractor.FACTORY, thrower, manifest, exclusions, periodIndex,
                adaptationSets, selection, type, dataSourceFactory.createDataSource(), offsetMs, 1, emsg, captions,
                emsgHandler, playerId), dataSourceFactory)
        : MimeTypes.APPLICATION_SS.equals(mimeType) ? new SsMediaSource.Factory((thrower, manifest, index, selection,
            listener) -> new DefaultSsChunkSource(thrower, manifest, index, selection,
                dataSourceFactory.createDataSource()), dataSourceFactory)
        : null;
    if (factory == null) {
      return new DownloadHelper(mediaItem, null, trackSelectorParameters, new RendererCapabilities[0]);
    }
    if (drmSessionManager != null) {
      factory.setDrmSessionManagerProvider(item -> drmSessionManager);
    }
    Renderer[] renderers = renderersFactory.createRenderers(new Handler(Looper.getMainLooper()), new com.google.android.exoplayer2.video.VideoRendererEventListener() {}, cues -> {},
        metadata -> {});
    RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
    for (int i = 0; i < renderers.length; i++) {
      capabilities[i] = renderers[i].getCapabilities();
    }
    return new DownloadHelper(mediaItem, factory.createMediaSource(mediaItem), trackSelectorParameters, capabilities);
  }

  public void prepare(Callback callback) {
    if (mediaSource == null) {
      callbackHandler.post(() -> callback.onPrepared(this));
      return;
    }
    caller = (source, timeline) -> {
      if (this.timeline != null) {
        return;
      }
      // Unlike ExoPlayer, live content is not rejected here.
      this.timeline = timeline;
      MediaPeriod[] periods = new MediaPeriod[timeline.getPeriodCount()];
      int[] pending = {periods.length};
      DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
      for (int i = 0; i < periods.length; i++) {
        periods[i] = mediaSource.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(i)), allocator, 0);
      }
      mediaPeriods = periods;
      for (MediaPeriod period : periods) {
        period.prepare(new MediaPeriod.Callback() {
          @Override
          public void onPrepared(MediaPeriod mediaPeriod) {
            if (--pending[0] == 0) {
              onMediaPrepared(callback);
            }
          }

          @Override
          public void onContinueLoadingRequested(MediaPeriod source) {}
        }, 0);
      }
    };
    // The source is prepared on the calling thread, not on a thread of its own as in ExoPlayer,
    // and errors are polled every 100 ms through the callback handler.
    mediaSource.prepareSource(caller, null, PlayerId.UNSET);
    callbackHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mappedTrackInfos != null || caller == null) {
          return;
        }
        try {
          mediaSource.maybeThrowSourceInfoRefreshError();
          for (MediaPeriod period : mediaPeriods) {
            period.maybeThrowPrepareError();
          }
          callbackHandler.postDelayed(this, 100);
        } catch (IOException e) {
          callback.onPrepareError(DownloadHelper.this, e);
        }
      }
    }, 100);
  }

  private void onMediaPrepared(Callback callback) {
    mappedTrackInfos = new MappingTrackSelector.MappedTrackInfo[mediaPeriods.length];
    trackSelectionsByPeriod = new ArrayList<>();
    try {
      for (int i = 0; i < mediaPeriods.length; i++) {
        trackSelectionsByPeriod.add(new ArrayList<>());
        TrackSelectorResult result = runTrackSelection(i);
        mappedTrackInfos[i] = (MappingTrackSelector.MappedTrackInfo) result.info;
      }
      callback.onPrepared(this);
    } catch (ExoPlaybackException e) {
      callback.onPrepareError(this, new IOException(e));
    }
  }

  public int getPeriodCount() {
    return mediaPeriods.length;
  }

  public TrackGroupArray getTrackGroups(int periodIndex) {
    return mediaPeriods[periodIndex].getTrackGroups();
  }

  public MappingTrackSelector.MappedTrackInfo getMappedTrackInfo(int periodIndex) {
    return mappedTrackInfos[periodIndex];
  }

  public void clearTrackSelections(int periodIndex) {
    trackSelectionsByPeriod.get(periodIndex).clear();
  }

  public void addTrackSelectionForSingleRenderer(int periodIndex, int rendererIndex,
      DefaultTrackSelector.Parameters trackSelectorParameters, List<DefaultTrackSelector.SelectionOverride> overrides) {
    MappingTrackSelector.MappedTrackInfo info = mappedTrackInfos[periodIndex];
    DefaultTrackSelector.ParametersBuilder builder = trackSelectorParameters.buildUpon();
    for (int r = 0; r < info.getRendererCount(); r++) {
      builder.setRendererDisabled(r, r != rendererIndex);
    }
    TrackGroupArray groups = info.getTrackGroups(rendererIndex);
    try {
      if (overrides.isEmpty()) {
        trackSelector.setParameters(builder.build());
        runTrackSelection(periodIndex);
      }
      for (DefaultTrackSelector.SelectionOverride override : overrides) {
        List<Integer> tracks = new ArrayList<>();
        for (int track : override.tracks) {
          tracks.add(track);
        }
        trackSelector.setParameters(builder.setTrackSelectionOverrides(TrackSelectionOverrides.EMPTY.buildUpon()
            .setOverrideForType(new TrackSelectionOverrides.TrackSelectionOverride(groups.get(override.groupIndex),
                tracks)).build()).build());
        runTrackSelection(periodIndex);
      }
    } catch (ExoPlaybackException e) {
      throw new IllegalStateException(e);
    }
  }

  public DownloadRequest getDownloadRequest(byte[] data) {
    Uri uri = localConfiguration.uri;
    List<StreamKey> streamKeys = new ArrayList<>();
    for (int p = 0; p < mediaPeriods.length; p++) {
      for (StreamKey key : mediaPeriods[p].getStreamKeys(trackSelectionsByPeriod.get(p))) {
        StreamKey withPeriod = new StreamKey(p, key.groupIndex, key.streamIndex);
        if (!streamKeys.contains(withPeriod)) {
          streamKeys.add(withPeriod);
        }
      }
    }
    // The request ID is the custom cache key when there is one; ExoPlayer always uses the URI
    // string and also sets the DRM key set ID, which this stub does not.
    return new DownloadRequest.Builder(localConfiguration.customCacheKey != null ? localConfiguration.customCacheKey
        : uri.toString(), uri).setMimeType(localConfiguration.mimeType).setStreamKeys(streamKeys).setData(data)
        .setCustomCacheKey(localConfiguration.customCacheKey).build();
  }

  public void release() {
    for (MediaPeriod period : mediaPeriods) {
      mediaSource.releasePeriod(period);
    }
    mediaPeriods = new MediaPeriod[0];
    if (caller != null) {
      mediaSource.releaseSource(caller);
      caller = null;
    }
    callbackHandler.removeCallbacksAndMessages(null);
  }

  private TrackSelectorResult runTrackSelection(int periodIndex) throws ExoPlaybackException {
    TrackSelectorResult result = trackSelector.selectTracks(rendererCapabilities, mediaPeriods[periodIndex].getTrackGroups(),
        new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(periodIndex)), timeline, false);
    for (ExoTrackSelection selection : result.selections) {
      if (selection != null && !trackSelectionsByPeriod.get(periodIndex).contains(selection)) {
        trackSelectionsByPeriod.get(periodIndex).add(selection);
      }
    }
    return result;
  }
}
