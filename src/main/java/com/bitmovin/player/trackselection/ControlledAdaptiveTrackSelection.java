/*
 * An adaptive track selection that lets an optional listener override each bandwidth-based choice.
 * After the parent computes its selection, the listener receives a track group rebuilt from this
 * selection's formats, the index before the update and the parent's new index, and may return a
 * different index. A result within range is applied, and a change from the previous index sets the
 * selection reason to the custom base. The nested factory is injectable and otherwise reuses the
 * parent factory's stored tuning values.
 */
package com.bitmovin.player.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

import javax.inject.Inject;

public class ControlledAdaptiveTrackSelection extends AdaptiveTrackSelection {

  /**
   * Called on every update while a listener is set; a negative or too-large return value is
   * ignored and the parent's choice stands.
   */
  public interface SelectedIndexListener {
    // Allows to override the newly determined selected index by returning an index within the track range
    int selectIndex(TrackGroup trackGroup, int prevSelectedIndex, int newSelectedIndex);
  }

  public ControlledAdaptiveTrackSelection(
      TrackGroup group,
      int[] tracks,
      int type,
      BandwidthMeter bwEstimator,
      long minDurationForQualityIncreaseMs,
      long maxDurationForQualityDecreaseMs,
      long minClockDurationToRetainAfterDiscardMs,
      int ignoreForDimension,
      int maxHeightClippedDimension,
      float bandwidthFraction,
      float bufferedFractionToLiveEdgeForQualityIncrease,
      List<AdaptationCheckpoint> adaptationCheckpoints,
      Clock clock) {
    super(group, tracks, type, bwEstimator, minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs, minClockDurationToRetainAfterDiscardMs,
        ignoreForDimension, maxHeightClippedDimension,
        bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease,
        adaptationCheckpoints, clock);
  }

  // region Constructor injection
  public static final class ControlledTrackSelectionFactory
      extends Factory {

    @Inject
    public ControlledTrackSelectionFactory() {
    }

    @Override
    protected AdaptiveTrackSelection createAdaptiveTrackSelection(
        TrackGroup trackGroup,
        int[] tracks,
        int type,
        BandwidthMeter bandwidthMeter,
        List<AdaptationCheckpoint> adaptationCheckpoints) {
      // Passes the parent factory's tuning fields through unchanged, so only the class of the
      // created selection differs.
      return new ControlledAdaptiveTrackSelection(
          trackGroup,
          tracks,
          type,
          bandwidthMeter,
          minDurationForQualityIncreaseMs,
          maxDurationForQualityDecreaseMs,
          minDurationToRetainAfterDiscardMs,
          maxWidthToDiscard,
          maxHeightToDiscard,
          bandwidthFraction,
          bufferedFractionToLiveEdgeForQualityIncrease,
          adaptationCheckpoints,
          clock);
    }
  }
  // endregion

  // region Listeners
  private SelectedIndexListener listener;
  /**
   * A null listener leaves the parent's selection untouched.
   */
  public void setListener(SelectedIndexListener listener) {
    this.listener = listener;
  }
  // endregion

  // region Index selection
  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs,
                                  long availableDurationUs, List<? extends MediaChunk> queue,
                                  MediaChunkIterator[] mediaChunkIterators) {
    // Captured before super changes selectedIndex, so the listener can see both the old and the
    // new choice.
    int prevSelectedIndex = selectedIndex;
    super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue,
        mediaChunkIterators);
    if (listener == null) {
      return;
    }
    // For example, with length 5, a previous index of 2 and a parent pick of 4, a return of 3 is
    // applied and the reason becomes custom because 3 differs from 2; a return of 5 or -1 keeps 4.
    int newSelectedIndex = listener.selectIndex(new TrackGroup(formats), prevSelectedIndex,
        selectedIndex);
    if (newSelectedIndex >= 0 && newSelectedIndex < length) {
      selectedIndex = newSelectedIndex;
      if (prevSelectedIndex != selectedIndex) {
        // If the override lands back on the previous index, the reason the parent set is left as
        // it is.
        reason = C.SELECTION_REASON_CUSTOM_BASE;
      }
    }
  }
  // endregion
}
