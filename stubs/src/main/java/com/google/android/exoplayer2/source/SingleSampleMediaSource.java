// Stand-in for ExoPlayer's SingleSampleMediaSource (a media engine, not served here): a sideloaded subtitle file as a source of one sample.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.Collections;

public class SingleSampleMediaSource extends BaseMediaSource {
  protected final DataSpec dataSpec;
  protected final DataSource.Factory dataSourceFactory;
  public final Format format;
  protected final long durationUs;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final boolean treatLoadErrorsAsEndOfStream;
  protected TransferListener transferListener;
  private final MediaItem mediaItem;

  protected SingleSampleMediaSource(String trackId, MediaItem.SubtitleConfiguration subtitleConfiguration,
      DataSource.Factory dataSourceFactory, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      boolean treatLoadErrorsAsEndOfStream, Object tag) {
    this.dataSourceFactory = dataSourceFactory;
    this.durationUs = durationUs;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
    this.mediaItem = new MediaItem.Builder().setUri(subtitleConfiguration.uri)
        .setMediaId(subtitleConfiguration.uri.toString())
        .setSubtitleConfigurations(Collections.singletonList(subtitleConfiguration)).setTag(tag).build();
    // The id here is always trackId, and a missing MIME type stays null. ExoPlayer also takes the
    // subtitle configuration's id into account and falls back to an unknown text MIME type.
    this.format = new Format.Builder().setId(trackId).setSampleMimeType(subtitleConfiguration.mimeType)
        .setLanguage(subtitleConfiguration.language).setSelectionFlags(subtitleConfiguration.selectionFlags)
        .setRoleFlags(subtitleConfiguration.roleFlags).setLabel(subtitleConfiguration.label).build();
    this.dataSpec = new DataSpec.Builder().setUri(subtitleConfiguration.uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
  }

  public Format getFormat() {
    return format;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    transferListener = mediaTransferListener;
    refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, mediaItem));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {}

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new SingleSampleMediaPeriod(dataSpec, dataSourceFactory, transferListener, format, durationUs,
        loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((SingleSampleMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {}

  public static class Factory {
    public final DataSource.Factory dataSourceFactory;
    public LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
    public boolean treatLoadErrorsAsEndOfStream = true;
    public Object tag;
    public String trackId;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public SingleSampleMediaSource createMediaSource(MediaItem.SubtitleConfiguration subtitleConfiguration,
        long durationUs) {
      return new SingleSampleMediaSource(trackId, subtitleConfiguration, dataSourceFactory, durationUs,
          loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
    }
  }
}
