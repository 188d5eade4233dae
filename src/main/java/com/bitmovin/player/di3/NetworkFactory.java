package com.bitmovin.player.di3;

import com.bitmovin.player.timeline.PlaybackTimeProvider;

import dagger.internal.Factory;

/**
 * Dagger factory that returns the PlaybackTimeProvider of the held SourceStateHolder, with no null
 * check.
 */
public final class NetworkFactory implements Factory<PlaybackTimeProvider> {
  private final SourceStateHolder component;

  public NetworkFactory(SourceStateHolder sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static PlaybackTimeProvider provideNetwork(SourceStateHolder sourceStateHolder) {
    return sourceStateHolder.providePlaybackTimeProvider();
  }

  @Override
  public PlaybackTimeProvider get() {
    return provideNetwork(component);
  }

  public static NetworkFactory create(SourceStateHolder sourceStateHolder) {
    return new NetworkFactory(sourceStateHolder);
  }
}
