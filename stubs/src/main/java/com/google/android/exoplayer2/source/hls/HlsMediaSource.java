// Stand-in for ExoPlayer's HlsMediaSource (a media engine, not served here): starts the playlist tracker on the item's URI and makes a timeline of the primary media playlist: its duration is the sum of the segment durations, and a playlist without an end tag is a live window.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSourceFactory;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DrmMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HlsMediaSource extends DrmMediaSource implements HlsPlaylistTracker.PrimaryPlaylistListener {
  @Retention(RetentionPolicy.SOURCE)
  public @interface MetadataType {}
  public static final int METADATA_TYPE_ID3 = 1;
  public static final int METADATA_TYPE_EMSG = 3;

  protected final HlsDataSourceFactory dataSourceFactory;
  protected final HlsExtractorFactory extractorFactory;
  protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final HlsPlaylistTracker playlistTracker;
  protected final long elapsedRealTimeOffsetMs;
  protected final boolean allowChunklessPreparation;
  protected final int metadataType;
  protected final boolean useSessionKeys;
  protected TransferListener mediaTransferListener;

  protected HlsMediaSource(MediaItem mediaItem, HlsDataSourceFactory dataSourceFactory,
      HlsExtractorFactory extractorFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      HlsPlaylistTracker playlistTracker, long elapsedRealTimeOffsetMs, boolean allowChunklessPreparation,
      int metadataType, boolean useSessionKeys) {
    super(mediaItem, drmSessionManager);
    this.dataSourceFactory = dataSourceFactory;
    this.extractorFactory = extractorFactory;
    this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.playlistTracker = playlistTracker;
    this.elapsedRealTimeOffsetMs = elapsedRealTimeOffsetMs;
    this.allowChunklessPreparation = allowChunklessPreparation;
    this.metadataType = metadataType;
    this.useSessionKeys = useSessionKeys;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    prepareDrmSessionManager();
    playlistTracker.start(mediaItem.localConfiguration.uri, this);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new HlsMediaPeriod(extractorFactory, playlistTracker, dataSourceFactory, mediaTransferListener,
        drmSessionManager, createDrmEventDispatcher(id), loadErrorHandlingPolicy, createEventDispatcher(id), allocator,
        compositeSequenceableLoaderFactory, allowChunklessPreparation, metadataType, useSessionKeys, getPlayerId());
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((HlsMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    playlistTracker.stop();
    drmSessionManager.release();
  }

  @Override
  public void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist) {
    HlsManifest manifest = new HlsManifest(playlistTracker.getMultivariantPlaylist(), mediaPlaylist);
    long presentationStartTimeMs = mediaPlaylist.hasProgramDateTime ? C.usToMs(mediaPlaylist.startTimeUs) : C.TIME_UNSET;
    long durationUs = mediaPlaylist.durationUs;
    SinglePeriodTimeline timeline;
    if (!mediaPlaylist.hasEndTag) {
      long offsetFromInitialStartTimeUs = mediaPlaylist.startTimeUs - playlistTracker.getInitialStartTimeUs();
      long liveEdgeOffsetUs = mediaPlaylist.serverControl.partHoldBackUs != C.TIME_UNSET
          && mediaPlaylist.partTargetDurationUs != C.TIME_UNSET ? mediaPlaylist.serverControl.partHoldBackUs
          : mediaPlaylist.serverControl.holdBackUs != C.TIME_UNSET ? mediaPlaylist.serverControl.holdBackUs
          : 3 * mediaPlaylist.targetDurationUs;
      if (mediaItem.liveConfiguration.targetOffsetMs != C.TIME_UNSET) {
        liveEdgeOffsetUs = C.msToUs(mediaItem.liveConfiguration.targetOffsetMs);
      }
      long defaultStartPositionUs = mediaPlaylist.startOffsetUs != C.TIME_UNSET ? mediaPlaylist.startOffsetUs
          : Math.max(0, durationUs - liveEdgeOffsetUs);
      timeline = new SinglePeriodTimeline(presentationStartTimeMs, presentationStartTimeMs,
          elapsedRealTimeOffsetMs, C.TIME_UNSET, durationUs, offsetFromInitialStartTimeUs, defaultStartPositionUs,
          true, true, true, manifest, mediaItem);
    } else {
      long defaultStartPositionUs = mediaPlaylist.startOffsetUs != C.TIME_UNSET ? mediaPlaylist.startOffsetUs : 0;
      timeline = new SinglePeriodTimeline(presentationStartTimeMs, presentationStartTimeMs, C.TIME_UNSET, durationUs,
          durationUs, 0, defaultStartPositionUs, true, false, false, manifest, mediaItem);
    }
    refreshSourceInfo(timeline);
  }

  public static class Factory extends BaseMediaSourceFactory<Factory> {
    protected final HlsDataSourceFactory hlsDataSourceFactory;
    protected HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
    protected HlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
    protected HlsPlaylistTracker.Factory playlistTrackerFactory = DefaultHlsPlaylistTracker.FACTORY;
    protected CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory =
        new DefaultCompositeSequenceableLoaderFactory();
    protected boolean allowChunklessPreparation = true;
    protected int metadataType = METADATA_TYPE_ID3;
    protected boolean useSessionKeys;
    protected long elapsedRealTimeOffsetMs = C.TIME_UNSET;

    public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
      this.hlsDataSourceFactory = hlsDataSourceFactory;
    }

    public Factory(DataSource.Factory dataSourceFactory) {
      this(new DefaultHlsDataSourceFactory(dataSourceFactory));
    }

    public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) {
      this.extractorFactory = extractorFactory != null ? extractorFactory : HlsExtractorFactory.DEFAULT;
      return this;
    }

    public Factory setPlaylistTrackerFactory(HlsPlaylistTracker.Factory playlistTrackerFactory) {
      this.playlistTrackerFactory = playlistTrackerFactory != null ? playlistTrackerFactory
          : DefaultHlsPlaylistTracker.FACTORY;
      return this;
    }

    public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory factory) {
      this.compositeSequenceableLoaderFactory = factory != null ? factory
          : new DefaultCompositeSequenceableLoaderFactory();
      return this;
    }

    public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
      this.allowChunklessPreparation = allowChunklessPreparation;
      return this;
    }

    @Override
    public HlsMediaSource createMediaSource(MediaItem mediaItem) {
      // The item's stream keys are not applied here, unlike ExoPlayer, whose factory wraps the
      // playlist parser factory in a FilteringHlsPlaylistParserFactory when the item has stream
      // keys.
      return new HlsMediaSource(mediaItem, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory,
          drmSessionManagerProvider.get(mediaItem), loadErrorHandlingPolicy,
          playlistTrackerFactory.createTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory),
          elapsedRealTimeOffsetMs, allowChunklessPreparation, metadataType, useSessionKeys);
    }
  }
}
