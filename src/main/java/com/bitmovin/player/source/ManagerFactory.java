/*
 * Dagger factory that builds a SourceManager from a PlayerStateStore2 and a SourceRegistry. get()
 * resolves both providers and forwards them to newInstance, which calls the constructor, so each
 * get() yields a new SourceManager.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<SourceManager> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<SourceRegistry> sourceRegistryProvider;

  public ManagerFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceRegistry> sourceRegistryProvider) {
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.sourceRegistryProvider = sourceRegistryProvider;
  }

  @Override
  public SourceManager get() {
    // The state store is resolved before the registry; an exception from either stops
    // construction.
    return newInstance(playerStateStoreProvider.get(), sourceRegistryProvider.get());
  }

  public static ManagerFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceRegistry> sourceRegistryProvider) {
    return new ManagerFactory(playerStateStoreProvider, sourceRegistryProvider);
  }

  public static SourceManager newInstance(PlayerStateStore2 playerStateStore,
      SourceRegistry sourceRegistry) {
    return new SourceManager(playerStateStore, sourceRegistry);
  }
}
