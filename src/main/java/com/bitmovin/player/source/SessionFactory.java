/*
 * Dagger factory for SourceController2, which receives a ScopeProvider, a VolumeStateStore, the
 * event emitter and the exoplayer PlayerFacade. get() resolves the four providers in that order
 * and passes them to newInstance, which calls the SourceController2 constructor, so every get()
 * returns a new controller.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.VolumeStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<SourceController2> {
  /**
   * Holds a Provider<ScopeProvider>; newInstance names the unwrapped value scope.
   */
  private final Provider<ScopeProvider> scopeProvider;

  /**
   * VolumeStateStore is a separate store type from the PlayerStateStore2 that most factories here
   * take.
   */
  private final Provider<VolumeStateStore> volumeStateStoreProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  /**
   * The same exoplayer PlayerFacade type that ServiceFactory uses, not the one PlaylistFactory
   * builds.
   */
  private final Provider<PlayerFacade> playerFacadeProvider;

  public SessionFactory(Provider<ScopeProvider> scopeProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    this.scopeProvider = scopeProvider;
    this.volumeStateStoreProvider = volumeStateStoreProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public SourceController2 get() {
    // If any provider throws, the later ones are not called and no controller is built.
    return newInstance(scopeProvider.get(), volumeStateStoreProvider.get(), playerEventEmitterProvider.get(), playerFacadeProvider.get());
  }

  public static SessionFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    return new SessionFactory(scopeProvider, volumeStateStoreProvider, playerEventEmitterProvider, playerFacadeProvider);
  }

  public static SourceController2 newInstance(ScopeProvider scope, VolumeStateStore volumeStateStore,
      PlayerEventEmitter playerEventEmitter, PlayerFacade playerFacade) {
    return new SourceController2(scope, volumeStateStore, playerEventEmitter, playerFacade);
  }
}
