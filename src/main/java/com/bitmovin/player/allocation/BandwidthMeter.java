/*
 * An injectable bandwidth meter whose bitrate estimate and sliding-percentile weight can be
 * overwritten directly, outside the usual transfer sampling.
 */
package com.bitmovin.player.allocation;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import javax.inject.Inject;

public class BandwidthMeter extends DefaultBandwidthMeter {

  // region Constructor injection
  @Inject
  public BandwidthMeter() {
  }
  // endregion

  public synchronized void setBitrateEstimate(long bitrateEstimateBps) {
    // Replaces the current estimate outright; synchronized on the meter so this 64-bit write
    // doesn't interleave with its other synchronized methods.
    this.bitrateEstimate = bitrateEstimateBps;
  }

  public synchronized void setSlidingPercentileWeight(int weight) {
    this.slidingPercentile.setMaxWeight(weight);
  }
}
