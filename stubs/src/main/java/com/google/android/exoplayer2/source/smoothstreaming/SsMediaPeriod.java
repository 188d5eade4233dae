// Stand-in for ExoPlayer's SsMediaPeriod (a media engine, not served here): one track group per stream element and chunk sample streams for the selected ones; nothing is loaded here.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ChunkedMediaPeriod;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

/**
 * Has no updateManifest, unlike ExoPlayer's period, which passes each reloaded manifest to its
 * chunk sources; periods here keep the manifest they were built with.
 */
public class SsMediaPeriod extends ChunkedMediaPeriod<ChunkSampleStream<SsChunkSource>> {
  protected final SsManifest manifest;
  protected final SsChunkSource.Factory chunkSourceFactory;
  protected final TransferListener transferListener;
  protected final DrmSessionManager drmSessionManager;
  protected final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
  protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  protected final MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher;
  protected final LoaderErrorThrower manifestLoaderErrorThrower;
  protected final Allocator allocator;
  private final TrackGroupArray trackGroups;

  public SsMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, TransferListener transferListener,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, LoaderErrorThrower manifestLoaderErrorThrower,
      Allocator allocator) {
    super(compositeSequenceableLoaderFactory);
    this.manifest = manifest;
    this.chunkSourceFactory = chunkSourceFactory;
    this.transferListener = transferListener;
    this.drmSessionManager = drmSessionManager;
    this.drmEventDispatcher = drmEventDispatcher;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.mediaSourceEventDispatcher = mediaSourceEventDispatcher;
    this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
    this.allocator = allocator;
    TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = new TrackGroup(manifest.streamElements[i].formats);
    }
    this.trackGroups = new TrackGroupArray(groups);
  }

  @Override
  public void release() {
    for (ChunkSampleStream<SsChunkSource> sampleStream : sampleStreams) {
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
        ((ChunkSampleStream<?>) streams[i]).release();
        sampleStreams.remove(streams[i]);
        streams[i] = null;
      }
      // A retained stream keeps its earlier selection; ExoPlayer hands the new selection to that
      // stream's chunk source through updateTrackSelection.
      if (streams[i] == null && selections[i] != null) {
        ChunkSampleStream<SsChunkSource> stream = buildSampleStream(selections[i], positionUs);
        sampleStreams.add(stream);
        streams[i] = stream;
        streamResetFlags[i] = true;
      }
    }
    updateCompositeSequenceableLoader();
    return positionUs;
  }

  protected ChunkSampleStream<SsChunkSource> buildSampleStream(ExoTrackSelection selection, long positionUs) {
    int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());
    SsChunkSource chunkSource = chunkSourceFactory.createChunkSource(manifestLoaderErrorThrower, manifest,
        streamElementIndex, selection, transferListener);
    return new ChunkSampleStream<>(manifest.streamElements[streamElementIndex].type, null, null, chunkSource, this,
        allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy,
        mediaSourceEventDispatcher);
  }
}
