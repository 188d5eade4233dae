/*
 * Builds a TrackSelector around an ExoTrackSelection.Factory taken from a Provider. get asks the
 * provider on each call and hands the result to newInstance, so every get returns a new
 * TrackSelector; whether they share one factory depends on the provider. The static create and
 * newInstance serve callers holding the provider or the factory itself.
 */
package com.bitmovin.player.trackselection;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the player's TrackSelector, built on the adaptation logic's track selection
 * factory.
 */
public final class PlayerTrackSelectorFactory implements Factory<TrackSelector> {
  private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

  public PlayerTrackSelectorFactory(
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
    this.trackSelectionFactoryProvider = trackSelectionFactoryProvider;
  }

  @Override
  public TrackSelector get() {
    return newInstance(trackSelectionFactoryProvider.get());
  }

  public static PlayerTrackSelectorFactory create(
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
    return new PlayerTrackSelectorFactory(trackSelectionFactoryProvider);
  }

  public static TrackSelector newInstance(ExoTrackSelection.Factory trackSelectionFactory) {
    return new TrackSelector(trackSelectionFactory);
  }
}
