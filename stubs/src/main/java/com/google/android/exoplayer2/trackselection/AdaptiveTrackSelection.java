// Stand-in for ExoPlayer's AdaptiveTrackSelection (a media engine, not served here): picks the highest bitrate that fits the bandwidth estimate, holding back switches while the buffer is short (up) or long (down).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import java.util.Collections;
import java.util.List;

public class AdaptiveTrackSelection extends BaseTrackSelection {
  public static final class AdaptationCheckpoint {
    public final long totalBandwidth;
    public final long allocatedBandwidth;

    public AdaptationCheckpoint(long totalBandwidth, long allocatedBandwidth) {
      this.totalBandwidth = totalBandwidth;
      this.allocatedBandwidth = allocatedBandwidth;
    }
  }

  public static class Factory implements ExoTrackSelection.Factory {
    protected final int minDurationForQualityIncreaseMs = 10_000;
    protected final int maxDurationForQualityDecreaseMs = 25_000;
    protected final int minDurationToRetainAfterDiscardMs = 25_000;
    protected final int maxWidthToDiscard = 1279;
    protected final int maxHeightToDiscard = 719;
    protected final float bandwidthFraction = 0.7f;
    protected final float bufferedFractionToLiveEdgeForQualityIncrease = 0.75f;
    protected final Clock clock = Clock.DEFAULT;

    public Factory() {}

    @Override
    public final ExoTrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter,
        MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
      ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
      for (int i = 0; i < definitions.length; i++) {
        Definition definition = definitions[i];
        if (definition == null || definition.tracks.length == 0) {
          continue;
        }
        // In this stub, adaptive selections always get an empty checkpoint list; ExoPlayer's
        // factory derives checkpoints that share the bandwidth among all adaptive selections of a
        // period.
        selections[i] = definition.tracks.length == 1
            ? new FixedTrackSelection(definition.group, definition.tracks[0], definition.type)
            : createAdaptiveTrackSelection(definition.group, definition.tracks, definition.type, bandwidthMeter,
                Collections.emptyList());
      }
      return selections;
    }

    protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type,
        BandwidthMeter bandwidthMeter, List<AdaptationCheckpoint> adaptationCheckpoints) {
      return new AdaptiveTrackSelection(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs,
          maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard,
          bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, clock);
    }
  }

  private final BandwidthMeter bandwidthMeter;
  private final long minDurationForQualityIncreaseUs;
  private final long maxDurationForQualityDecreaseUs;
  protected float bandwidthFraction;
  protected float bufferedFractionToLiveEdgeForQualityIncrease;
  protected int maxWidthToDiscard;
  protected int maxHeightToDiscard;
  protected Clock clock;
  protected int selectedIndex;
  protected int reason;

  protected AdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter,
      long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
      long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction,
      float bufferedFractionToLiveEdgeForQualityIncrease, List<AdaptationCheckpoint> adaptationCheckpoints,
      Clock clock) {
    // In this stub, minDurationToRetainAfterDiscardMs and adaptationCheckpoints are accepted but
    // never stored or used; in ExoPlayer they govern queue discards and bandwidth allocation.
    super(group, tracks, type);
    this.bandwidthMeter = bandwidthMeter;
    this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000;
    this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000;
    this.maxWidthToDiscard = maxWidthToDiscard;
    this.maxHeightToDiscard = maxHeightToDiscard;
    this.bandwidthFraction = bandwidthFraction;
    this.bufferedFractionToLiveEdgeForQualityIncrease = bufferedFractionToLiveEdgeForQualityIncrease;
    this.clock = clock;
    this.selectedIndex = determineIdealSelectedIndex();
    this.reason = C.SELECTION_REASON_INITIAL;
  }

  @Override
  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public int getSelectionReason() {
    return reason;
  }

  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
      List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    int previousIndex = selectedIndex;
    // The queue, chunk iterators and availableDurationUs are ignored here, so the live-edge
    // fraction never shortens the hold on increases; ExoPlayer also measures against the format of
    // the last queued chunk and skips excluded tracks.
    int newIndex = determineIdealSelectedIndex();
    if (newIndex < previousIndex && bufferedDurationUs < minDurationForQualityIncreaseUs) {
      newIndex = previousIndex;
    } else if (newIndex > previousIndex && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
      newIndex = previousIndex;
    }
    if (newIndex != previousIndex) {
      reason = C.SELECTION_REASON_ADAPTIVE;
    }
    selectedIndex = newIndex;
  }

  private int determineIdealSelectedIndex() {
    long effectiveBitrate = bandwidthMeter == null ? Long.MAX_VALUE
        : (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction);
    for (int i = 0; i < length; i++) {
      if (formats[i].bitrate <= effectiveBitrate) {
        return i;
      }
    }
    return length - 1;
  }
}
