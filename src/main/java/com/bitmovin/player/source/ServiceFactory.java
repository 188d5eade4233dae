/*
 * Dagger factory for ExoPlayerStateTranslator. It is built from the state store, the event emitter
 * and the PlayerFacade imported from the exoplayer package. get() resolves the three providers in
 * that order and hands them to newInstance, which calls the constructor, so each get() creates a
 * new translator.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<ExoPlayerStateTranslator> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  /**
   * Imported as com.bitmovin.player.exoplayer.PlayerFacade, so this is not the same-package
   * PlayerFacade that PlaylistFactory builds.
   */
  private final Provider<PlayerFacade> playerFacadeProvider;

  public ServiceFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public ExoPlayerStateTranslator get() {
    // If one provider throws, the providers after it are not called and no translator is built.
    return newInstance(playerStateStoreProvider.get(), playerEventEmitterProvider.get(), playerFacadeProvider.get());
  }

  public static ServiceFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    return new ServiceFactory(playerStateStoreProvider, playerEventEmitterProvider, playerFacadeProvider);
  }

  public static ExoPlayerStateTranslator newInstance(PlayerStateStore2 playerStateStore,
      PlayerEventEmitter playerEventEmitter, PlayerFacade playerFacade) {
    return new ExoPlayerStateTranslator(playerStateStore, playerEventEmitter, playerFacade);
  }
}
