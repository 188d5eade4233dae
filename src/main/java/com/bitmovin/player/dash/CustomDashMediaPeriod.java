/*
 * Builds DASH media periods whose per-track sample streams are DrmAwareChunkSampleStream
 * instances. Every constructor argument goes unchanged to DashMediaPeriod. The only override,
 * buildSampleStream, collects a track group's embedded event message and CEA-608 formats and
 * creates the DashChunkSource through the stored chunk source factory. It then wraps that source
 * in the DRM-aware stream and records the stream's emsg handler in the period's shared map.
 */
package com.bitmovin.player.dash;

import com.bitmovin.player.chunk.DrmAwareChunkSampleStream;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;
import java.util.List;

public class CustomDashMediaPeriod extends DashMediaPeriod {
  public CustomDashMediaPeriod(
      int id,
      DashManifest manifest,
      BaseUrlExclusionList baseUrlExclusionList,
      int periodIndex,
      DashChunkSource.Factory chunkSourceFactory,
      TransferListener mediaTransferListener,
      DrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
      long elapsedRealtimeOffsetMs,
      LoaderErrorThrower manifestLoaderErrorThrower,
      Allocator allocator,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback,
      PlayerId playerId) {
    super(id, manifest, baseUrlExclusionList, periodIndex, chunkSourceFactory, mediaTransferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback, playerId);
  }

  @Override
  protected ChunkSampleStream<DashChunkSource> buildSampleStream(
      DashMediaPeriod.TrackGroupInfo trackGroupInfo,
      ExoTrackSelection selection,
      long positionUs) {
    // A group index of C.INDEX_UNSET means the track group has no embedded emsg track; otherwise
    // exactly one metadata slot is reserved.
    boolean enableEventMessageTrack = trackGroupInfo.embeddedEventMessageTrackGroupIndex != C.INDEX_UNSET;
    TrackGroup embeddedEmsgTrackGroup =
        enableEventMessageTrack ? trackGroups.get(trackGroupInfo.embeddedEventMessageTrackGroupIndex) : null;
    int embeddedTrackCount = enableEventMessageTrack ? 1 : 0;

    // Each format in the caption group gets its own slot. With an emsg track and a two-format
    // caption group, the arrays hold three entries: index 0 metadata, 1 and 2 text.
    boolean enableCea608Track = trackGroupInfo.embeddedClosedCaptionTrackGroupIndex != C.INDEX_UNSET;
    TrackGroup embeddedCea608TrackGroup =
        enableCea608Track ? trackGroups.get(trackGroupInfo.embeddedClosedCaptionTrackGroupIndex) : null;
    embeddedTrackCount += enableCea608Track ? embeddedCea608TrackGroup.length : 0;

    Format[] embeddedTrackFormats = new Format[embeddedTrackCount];
    int[] embeddedTrackTypes = new int[embeddedTrackCount];
    // Write cursor shared by both arrays; the emsg entry is written first so the fill order
    // matches the counting above and every slot gets filled.
    int embeddedTrackCount2 = 0;
    if (enableEventMessageTrack) {
      // Only the group's first format is used, because a single metadata slot was reserved.
      embeddedTrackFormats[embeddedTrackCount2] = embeddedEmsgTrackGroup.getFormat(0);
      embeddedTrackTypes[embeddedTrackCount2] = C.TRACK_TYPE_METADATA;
      embeddedTrackCount2++;
    }
    List<Format> closedCaptionFormats = new ArrayList<>();
    if (enableCea608Track) {
      for (int i = 0; i < embeddedCea608TrackGroup.length; i++) {
        embeddedTrackFormats[embeddedTrackCount2] = embeddedCea608TrackGroup.getFormat(i);
        embeddedTrackTypes[embeddedTrackCount2] = C.TRACK_TYPE_TEXT;
        // The caption formats are also collected separately, because the chunk source receives
        // them as its own list.
        closedCaptionFormats.add(embeddedTrackFormats[embeddedTrackCount2]);
        embeddedTrackCount2++;
      }
    }
    // A per-track emsg handler is created only for dynamic manifests that have an emsg track;
    // otherwise null goes to the chunk source and into the map.
    PlayerEmsgHandler.PlayerTrackEmsgHandler playerTrackEmsgHandler =
        manifest.dynamic && enableEventMessageTrack ? playerEmsgHandler.newPlayerTrackEmsgHandler() : null;

    DashChunkSource trackChunkSource =
        chunkSourceFactory.createDashChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            baseUrlExclusionList,
            periodIndex,
            trackGroupInfo.adaptationSetIndices,
            selection,
            trackGroupInfo.trackType,
            elapsedRealtimeOffsetMs,
            enableEventMessageTrack,
            closedCaptionFormats,
            playerTrackEmsgHandler,
            transferListener,
            playerId);

    // This period is passed as the stream's callback. The stream shares the period's allocator,
    // DRM session manager and dispatchers, and positionUs sets where its loading starts.
    DrmAwareChunkSampleStream<DashChunkSource> stream =
        new DrmAwareChunkSampleStream<>(
            trackGroupInfo.trackType,
            embeddedTrackTypes,
            embeddedTrackFormats,
            trackChunkSource,
            this,
            allocator,
            positionUs,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            mediaSourceEventDispatcher);
    // The map is written under this period's lock, and every new stream gets an entry even when
    // its handler is null.
    synchronized (this) {
      trackEmsgHandlerBySampleStream.put(stream, playerTrackEmsgHandler);
    }
    return stream;
  }
}
