/*
 * A Dagger factory that builds a TrackOverrideSelector from a VolumeStateStore and a
 * SourceProvider, resolving both providers on each get, so every call yields a new selector.
 */
package com.bitmovin.player.trackselection;

import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.VolumeStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerComponentFactory implements Factory<TrackOverrideSelector> {
  private final Provider<VolumeStateStore> playerContextProvider;

  private final Provider<SourceProvider> sourceProvider;

  public PlayerComponentFactory(
      Provider<VolumeStateStore> playerContextProvider,
      Provider<SourceProvider> sourceProvider) {
    this.playerContextProvider = playerContextProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public TrackOverrideSelector get() {
    return newInstance(playerContextProvider.get(), sourceProvider.get());
  }

  /**
   * Returns a new factory on every call; the providers are only stored until get.
   */
  public static PlayerComponentFactory create(
      Provider<VolumeStateStore> playerContextProvider,
      Provider<SourceProvider> sourceProvider) {
    return new PlayerComponentFactory(playerContextProvider, sourceProvider);
  }

  /**
   * The arguments go to the TrackOverrideSelector constructor in the same order.
   */
  public static TrackOverrideSelector newInstance(VolumeStateStore playerContext,
      SourceProvider sourceProvider) {
    return new TrackOverrideSelector(playerContext, sourceProvider);
  }
}
