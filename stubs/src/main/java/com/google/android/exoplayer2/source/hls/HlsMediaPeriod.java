// Stand-in for ExoPlayer's HlsMediaPeriod (a media engine, not served here): prepares from the multivariant playlist alone (one group of the variants, one per audio rendition name, one per subtitle rendition), each through a sample stream wrapper, whose formats carry the DRM data of a loaded playlist's segments unless preparation is chunkless; nothing is loaded here.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.ChunkedMediaPeriod;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HlsMediaPeriod extends ChunkedMediaPeriod<HlsSampleStreamWrapper>
    implements HlsSampleStreamWrapper.Callback {
  protected final HlsExtractorFactory extractorFactory;
  protected final HlsPlaylistTracker playlistTracker;
  protected final HlsDataSourceFactory dataSourceFactory;
  protected final TransferListener mediaTransferListener;
  protected final DrmSessionManager drmSessionManager;
  protected final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final MediaSourceEventListener.EventDispatcher eventDispatcher;
  protected final Allocator allocator;
  protected final boolean allowChunklessPreparation;
  protected final int metadataType;
  protected final boolean useSessionKeys;
  protected final PlayerId playerId;
  protected final TimestampAdjusterProvider timestampAdjusterProvider = new TimestampAdjusterProvider();
  private final List<TrackGroup> trackGroups = new ArrayList<>();
  private final List<int[]> audioRenditionIndices = new ArrayList<>();
  private int pendingPrepareCount;

  public HlsMediaPeriod(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker,
      HlsDataSourceFactory dataSourceFactory, TransferListener mediaTransferListener,
      DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
      Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys, PlayerId playerId) {
    super(compositeSequenceableLoaderFactory);
    this.extractorFactory = extractorFactory;
    this.playlistTracker = playlistTracker;
    this.dataSourceFactory = dataSourceFactory;
    this.mediaTransferListener = mediaTransferListener;
    this.drmSessionManager = drmSessionManager;
    this.drmEventDispatcher = drmEventDispatcher;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.eventDispatcher = eventDispatcher;
    this.allocator = allocator;
    this.allowChunklessPreparation = allowChunklessPreparation;
    this.metadataType = metadataType;
    this.useSessionKeys = useSessionKeys;
    this.playerId = playerId;
  }

  @Override
  public void release() {
    sampleStreams.clear();
    super.release();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    // The period never registers itself as a listener of the playlist tracker, unlike ExoPlayer's
    // version, so playlist refreshes and errors do not reach it.
    HlsMultivariantPlaylist playlist = playlistTracker.getMultivariantPlaylist();
    List<TrackGroup[]> groups = new ArrayList<>();
    if (playlist != null && !playlist.variants.isEmpty()) {
      Uri[] urls = new Uri[playlist.variants.size()];
      Format[] formats = new Format[urls.length];
      for (int i = 0; i < urls.length; i++) {
        urls[i] = playlist.variants.get(i).url;
        formats[i] = playlist.variants.get(i).format;
      }
      addSegmentDrmInitData(urls, formats);
      // An empty map of overriding DRM data is passed even when useSessionKeys is set. ExoPlayer
      // builds that map from the multivariant playlist's session key DRM data in that case.
      sampleStreams.add(buildSampleStreamWrapper("main", C.TRACK_TYPE_DEFAULT, urls, formats,
          playlist.muxedAudioFormat, playlist.muxedCaptionFormats, new HashMap<>(), positionUs));
      groups.add(new TrackGroup[] {new TrackGroup(formats)});
      addRenditions(playlist.audios, C.TRACK_TYPE_AUDIO, "audio", true, groups, positionUs);
      addRenditions(playlist.subtitles, C.TRACK_TYPE_TEXT, "subtitle", false, groups, positionUs);
    }
    updateCompositeSequenceableLoader();
    pendingPrepareCount = sampleStreams.size();
    if (pendingPrepareCount == 0) {
      callback.onPrepared(this);
    }
    for (int i = 0; i < sampleStreams.size(); i++) {
      sampleStreams.get(i).prepareWithMultivariantPlaylistInfo(groups.get(i));
    }
  }

  /**
   * Adds a sample stream wrapper for each group of renditions: audio renditions of one name form a group (the same
   * content in several groups), other renditions are one each. Each group's rendition indices are kept for audio.
   */
  private void addRenditions(List<HlsMultivariantPlaylist.Rendition> renditions, int trackType, String uidPrefix,
      boolean byName, List<TrackGroup[]> groups, long positionUs) {
    List<String> names = new ArrayList<>();
    for (int start = 0; start < renditions.size(); start++) {
      String name = renditions.get(start).name;
      if (byName && names.contains(name)) {
        continue;
      }
      names.add(name);
      List<Integer> indices = new ArrayList<>();
      for (int i = start; i < renditions.size(); i++) {
        if (i == start || byName && renditions.get(i).name.equals(name)) {
          indices.add(i);
        }
      }
      Uri[] urls = new Uri[indices.size()];
      Format[] formats = new Format[indices.size()];
      int[] renditionIndices = new int[indices.size()];
      for (int i = 0; i < urls.length; i++) {
        renditionIndices[i] = indices.get(i);
        urls[i] = renditions.get(renditionIndices[i]).url;
        formats[i] = renditions.get(renditionIndices[i]).format;
      }
      if (byName) {
        audioRenditionIndices.add(renditionIndices);
      }
      addSegmentDrmInitData(urls, formats);
      sampleStreams.add(buildSampleStreamWrapper(uidPrefix + ":" + start, trackType, urls, formats, null,
          Collections.emptyList(), new HashMap<>(), positionUs));
      groups.add(new TrackGroup[] {new TrackGroup(formats)});
    }
  }

  /**
   * Without chunkless preparation the engine takes the formats from a first chunk of the group, so they carry the
   * DRM data of its playlist's segments: given here from the first playlist of the group that the tracker holds.
   */
  private void addSegmentDrmInitData(Uri[] urls, Format[] formats) {
    for (int u = 0; u < urls.length && !allowChunklessPreparation; u++) {
      HlsMediaPlaylist playlist = playlistTracker.getPlaylistSnapshot(urls[u]);
      if (playlist != null && !playlist.segments.isEmpty() && playlist.segments.get(0).drmInitData != null) {
        for (int i = 0; i < formats.length; i++) {
          formats[i] = formats[i].buildUpon().setDrmInitData(playlist.segments.get(0).drmInitData).build();
        }
        return;
      }
    }
  }

  protected HlsSampleStreamWrapper buildSampleStreamWrapper(String uid, int trackType, Uri[] playlistUrls,
      Format[] playlistFormats, Format muxedAudioFormat, List<Format> muxedCaptionFormats,
      Map<String, DrmInitData> overridingDrmInitData, long positionUs) {
    HlsChunkSource chunkSource = new HlsChunkSource(extractorFactory, playlistTracker, playlistUrls, playlistFormats,
        dataSourceFactory, mediaTransferListener, timestampAdjusterProvider, muxedCaptionFormats, playerId);
    return new HlsSampleStreamWrapper(uid, trackType, this, chunkSource, overridingDrmInitData, allocator, positionUs,
        muxedAudioFormat, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher,
        metadataType);
  }

  @Override
  public void onPrepared() {
    if (--pendingPrepareCount > 0 || callback == null) {
      return;
    }
    trackGroups.clear();
    for (HlsSampleStreamWrapper wrapper : sampleStreams) {
      Collections.addAll(trackGroups, wrapper.getTrackGroups());
    }
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
    // Only the tracker's primary playlist error is rethrown. ExoPlayer also rethrows the
    // preparation error of each sample stream wrapper.
    playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    // Before onPrepared has run for every wrapper, this returns an empty array. ExoPlayer's
    // version fails its null check in that case.
    return new TrackGroupArray(trackGroups.toArray(new TrackGroup[0]));
  }

  @Override
  public List<StreamKey> getStreamKeys(List<ExoTrackSelection> trackSelections) {
    List<StreamKey> streamKeys = new ArrayList<>();
    for (ExoTrackSelection selection : trackSelections) {
      int groupIndex = trackGroups.indexOf(selection.getTrackGroup());
      int audioGroups = audioRenditionIndices.size();
      for (int i = 0; i < selection.length(); i++) {
        int track = selection.getIndexInTrackGroup(i);
        streamKeys.add(groupIndex == 0 ? new StreamKey(HlsMultivariantPlaylist.GROUP_INDEX_VARIANT, track)
            : groupIndex <= audioGroups ? new StreamKey(HlsMultivariantPlaylist.GROUP_INDEX_AUDIO,
                audioRenditionIndices.get(groupIndex - 1)[track])
            : new StreamKey(HlsMultivariantPlaylist.GROUP_INDEX_SUBTITLE, groupIndex - 1 - audioGroups));
      }
    }
    return streamKeys;
  }
}
