// Stand-in for ExoPlayer's DashMediaPeriod (a media engine, not served here): the tracks of one DASH period (one group per adaptation set, plus embedded event message and CEA-608 groups and the period's event streams) and chunk sample streams for the selected ones; nothing is loaded here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.ChunkedMediaPeriod;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class DashMediaPeriod extends ChunkedMediaPeriod<ChunkSampleStream<DashChunkSource>> {
  public static final class TrackGroupInfo {
    public final int[] adaptationSetIndices;
    public final int trackType;
    public final boolean isPrimary;
    public final int embeddedEventMessageTrackGroupIndex;
    public final int embeddedClosedCaptionTrackGroupIndex;

    TrackGroupInfo(int[] adaptationSetIndices, int trackType, boolean isPrimary,
        int embeddedEventMessageTrackGroupIndex, int embeddedClosedCaptionTrackGroupIndex) {
      this.adaptationSetIndices = adaptationSetIndices;
      this.trackType = trackType;
      this.isPrimary = isPrimary;
      this.embeddedEventMessageTrackGroupIndex = embeddedEventMessageTrackGroupIndex;
      this.embeddedClosedCaptionTrackGroupIndex = embeddedClosedCaptionTrackGroupIndex;
    }
  }

  public final int id;
  protected final DashManifest manifest;
  protected final int periodIndex;
  protected final BaseUrlExclusionList baseUrlExclusionList;
  protected final DashChunkSource.Factory chunkSourceFactory;
  protected final TransferListener transferListener;
  protected final DrmSessionManager drmSessionManager;
  protected final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher;
  protected final long elapsedRealtimeOffsetMs;
  protected final LoaderErrorThrower manifestLoaderErrorThrower;
  protected final Allocator allocator;
  protected final PlayerEmsgHandler playerEmsgHandler;
  protected final PlayerId playerId;
  protected final TrackGroupArray trackGroups;
  protected final TrackGroupInfo[] trackGroupInfos;
  protected final IdentityHashMap<ChunkSampleStream<DashChunkSource>, PlayerEmsgHandler.PlayerTrackEmsgHandler>
      trackEmsgHandlerBySampleStream = new IdentityHashMap<>();

  public DashMediaPeriod(int id, DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList, int periodIndex,
      DashChunkSource.Factory chunkSourceFactory, TransferListener transferListener, DrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs,
      LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback, PlayerId playerId) {
    super(compositeSequenceableLoaderFactory);
    this.id = id;
    this.manifest = manifest;
    this.baseUrlExclusionList = baseUrlExclusionList;
    this.periodIndex = periodIndex;
    this.chunkSourceFactory = chunkSourceFactory;
    this.transferListener = transferListener;
    this.drmSessionManager = drmSessionManager;
    this.drmEventDispatcher = drmEventDispatcher;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.mediaSourceEventDispatcher = mediaSourceEventDispatcher;
    this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
    this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
    this.allocator = allocator;
    this.playerId = playerId;
    this.playerEmsgHandler = new PlayerEmsgHandler(manifest, playerEmsgCallback, allocator);
    List<TrackGroup> groups = new ArrayList<>();
    List<TrackGroupInfo> infos = new ArrayList<>();
    Period period = manifest.getPeriod(periodIndex);
    // Each adaptation set forms a track group of its own here, whereas ExoPlayer also merges sets
    // that adaptation-set-switching properties link together.
    for (int a = 0; a < period.adaptationSets.size(); a++) {
      AdaptationSet adaptationSet = period.adaptationSets.get(a);
      if (adaptationSet.type == C.TRACK_TYPE_IMAGE || adaptationSet.representations.isEmpty()) {
        continue;
      }
      Format[] formats = new Format[adaptationSet.representations.size()];
      boolean hasEventMessages = false;
      for (int r = 0; r < formats.length; r++) {
        formats[r] = adaptationSet.representations.get(r).format;
        hasEventMessages |= !adaptationSet.representations.get(r).inbandEventStreams.isEmpty();
      }
      boolean hasCea608 = false;
      for (Descriptor descriptor : adaptationSet.accessibilityDescriptors) {
        hasCea608 |= "urn:scte:dash:cc:cea-608:2015".equals(descriptor.schemeIdUri);
      }
      String groupId = adaptationSet.id != AdaptationSet.ID_UNSET ? Integer.toString(adaptationSet.id) : "unset:" + a;
      int primaryIndex = groups.size();
      int emsgIndex = hasEventMessages ? primaryIndex + 1 : C.INDEX_UNSET;
      int cea608Index = hasCea608 ? primaryIndex + (hasEventMessages ? 2 : 1) : C.INDEX_UNSET;
      int[] adaptationSetIndices = {a};
      groups.add(new TrackGroup(formats));
      infos.add(new TrackGroupInfo(adaptationSetIndices, adaptationSet.type, true, emsgIndex, cea608Index));
      if (hasEventMessages) {
        groups.add(new TrackGroup(new Format.Builder().setId(groupId + ":emsg")
            .setSampleMimeType(MimeTypes.APPLICATION_EMSG).build()));
        infos.add(new TrackGroupInfo(adaptationSetIndices, C.TRACK_TYPE_METADATA, false, C.INDEX_UNSET, C.INDEX_UNSET));
      }
      if (hasCea608) {
        groups.add(new TrackGroup(new Format.Builder().setId(groupId + ":cea608")
            .setSampleMimeType(MimeTypes.APPLICATION_CEA608).build()));
        infos.add(new TrackGroupInfo(adaptationSetIndices, C.TRACK_TYPE_TEXT, false, C.INDEX_UNSET, C.INDEX_UNSET));
      }
    }
    for (EventStream eventStream : period.eventStreams) {
      groups.add(new TrackGroup(new Format.Builder().setId(eventStream.id())
          .setSampleMimeType(MimeTypes.APPLICATION_EMSG).build()));
      infos.add(new TrackGroupInfo(new int[0], C.TRACK_TYPE_METADATA, false, C.INDEX_UNSET, C.INDEX_UNSET));
    }
    this.trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    this.trackGroupInfos = infos.toArray(new TrackGroupInfo[0]);
  }

  @Override
  public void release() {
    // Only the chunk sample streams are released here, whereas ExoPlayer also releases its
    // PlayerEmsgHandler and its event-stream sample streams.
    for (ChunkSampleStream<DashChunkSource> sampleStream : sampleStreams) {
      sampleStream.release();
    }
    super.release();
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
    manifestLoaderErrorThrower.maybeThrowError();
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
      boolean[] streamResetFlags, long positionUs) {
    for (int i = 0; i < selections.length; i++) {
      if (streams[i] instanceof ChunkSampleStream && (selections[i] == null || !mayRetainStreamFlags[i])) {
        @SuppressWarnings("unchecked")
        ChunkSampleStream<DashChunkSource> stream = (ChunkSampleStream<DashChunkSource>) streams[i];
        stream.release();
        sampleStreams.remove(stream);
        synchronized (this) {
          trackEmsgHandlerBySampleStream.remove(stream);
        }
        streams[i] = null;
      }
      if (streams[i] == null && selections[i] != null) {
        TrackGroupInfo info = trackGroupInfos[trackGroups.indexOf(selections[i].getTrackGroup())];
        // Selections of event message, CEA-608 or period event-stream groups get no stream here
        // and stay null in streams, whereas ExoPlayer serves them as embedded tracks of the
        // primary stream or as event sample streams.
        if (info.isPrimary) {
          ChunkSampleStream<DashChunkSource> stream = buildSampleStream(info, selections[i], positionUs);
          sampleStreams.add(stream);
          streams[i] = stream;
          streamResetFlags[i] = true;
        }
      }
    }
    updateCompositeSequenceableLoader();
    return positionUs;
  }

  protected ChunkSampleStream<DashChunkSource> buildSampleStream(TrackGroupInfo trackGroupInfo,
      ExoTrackSelection selection, long positionUs) {
    // Embedded event-message and closed-caption tracks are always disabled and no per-track emsg
    // handler is made, so trackEmsgHandlerBySampleStream is never filled; ExoPlayer enables these
    // tracks when their groups exist.
    DashChunkSource chunkSource = chunkSourceFactory.createDashChunkSource(manifestLoaderErrorThrower, manifest,
        baseUrlExclusionList, periodIndex, trackGroupInfo.adaptationSetIndices, selection, trackGroupInfo.trackType,
        elapsedRealtimeOffsetMs, false, Collections.emptyList(), null, transferListener, playerId);
    return new ChunkSampleStream<>(trackGroupInfo.trackType, null, null, chunkSource, this, allocator, positionUs,
        drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
  }

  @Override
  public List<StreamKey> getStreamKeys(List<ExoTrackSelection> trackSelections) {
    List<StreamKey> streamKeys = new ArrayList<>();
    for (ExoTrackSelection selection : trackSelections) {
      TrackGroupInfo info = trackGroupInfos[trackGroups.indexOf(selection.getTrackGroup())];
      if (info.isPrimary) {
        for (int i = 0; i < selection.length(); i++) {
          streamKeys.add(new StreamKey(info.adaptationSetIndices[0], selection.getIndexInTrackGroup(i)));
        }
      }
    }
    return streamKeys;
  }
}
