/*
 * A Dagger factory that returns a new BandwidthMeter on every get, while the factory itself is one
 * shared instance created lazily on first use of the holder class.
 */
package com.bitmovin.player.allocation;

import dagger.internal.Factory;

public final class ManualBandwidthMeterProvider implements Factory<BandwidthMeter> {
  @Override
  public BandwidthMeter get() {
    return newInstance();
  }

  private static final class
      Holder {
    private static final ManualBandwidthMeterProvider INSTANCE =
        new ManualBandwidthMeterProvider();
  }

  public static ManualBandwidthMeterProvider create() {
    return Holder.INSTANCE;
  }

  public static BandwidthMeter newInstance() {
    return new BandwidthMeter();
  }
}
