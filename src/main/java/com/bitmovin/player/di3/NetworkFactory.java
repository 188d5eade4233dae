/*
 * Dagger factory that supplies a PlaybackTimeProvider by calling provideNetworkService on the held
 * ServiceModule; get goes through the static provideNetwork, which does no null check and calls
 * the module again on every request.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.timeline.PlaybackTimeProvider;

import dagger.internal.Factory;

public final class NetworkFactory implements Factory<PlaybackTimeProvider> {
  private final ServiceModule component;

  public NetworkFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static PlaybackTimeProvider provideNetwork(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideNetworkService();
  }

  @Override
  public PlaybackTimeProvider get() {
    return provideNetwork(component);
  }

  public static NetworkFactory create(ServiceModule sourceStateHolder) {
    return new NetworkFactory(sourceStateHolder);
  }
}
