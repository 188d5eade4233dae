/*
 * Dagger factory for LiveTimeShifter. get() pulls the state store, the SourceProvider and the
 * LiveLatencyController from their providers and passes them, in that order, to newInstance, which
 * calls the LiveTimeShifter constructor. Nothing is cached, so every get() returns a new
 * LiveTimeShifter.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.timeline.LiveLatencyController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<LiveTimeShifter> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<LiveLatencyController> liveLatencyControllerProvider;

  public ControllerFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<LiveLatencyController> liveLatencyControllerProvider) {
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.sourceProvider = sourceProvider;
    this.liveLatencyControllerProvider = liveLatencyControllerProvider;
  }

  @Override
  public LiveTimeShifter get() {
    // A provider that throws stops construction before the providers after it are called.
    return newInstance(playerStateStoreProvider.get(), sourceProvider.get(), liveLatencyControllerProvider.get());
  }

  public static ControllerFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<LiveLatencyController> liveLatencyControllerProvider) {
    return new ControllerFactory(playerStateStoreProvider, sourceProvider, liveLatencyControllerProvider);
  }

  public static LiveTimeShifter newInstance(PlayerStateStore2 playerStateStore,
      SourceProvider sourceProvider, LiveLatencyController liveLatencyController) {
    // Plain constructor call with the arguments in the same order; none of them is checked.
    return new LiveTimeShifter(playerStateStore, sourceProvider, liveLatencyController);
  }
}
