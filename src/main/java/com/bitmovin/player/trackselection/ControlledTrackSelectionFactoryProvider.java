/*
 * A Dagger factory that hands out a new ControlledTrackSelectionFactory on every get, while the
 * provider itself is one shared instance created on first use of the holder class.
 */
package com.bitmovin.player.trackselection;

import com.bitmovin.player.trackselection.ControlledAdaptiveTrackSelection.ControlledTrackSelectionFactory;

import dagger.internal.Factory;

public final class ControlledTrackSelectionFactoryProvider
    implements Factory<ControlledTrackSelectionFactory> {
  @Override
  public ControlledTrackSelectionFactory get() {
    return newInstance();
  }

  private static final class
      Holder {
    private static final ControlledTrackSelectionFactoryProvider INSTANCE =
        new ControlledTrackSelectionFactoryProvider();
  }

  public static ControlledTrackSelectionFactoryProvider create() {
    return Holder.INSTANCE;
  }

  /**
   * Can be called without the provider when no injection is involved.
   */
  public static ControlledTrackSelectionFactory newInstance() {
    return new ControlledTrackSelectionFactory();
  }
}
