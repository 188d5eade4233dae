/*
 * Dagger factory that builds CueController instances. get pulls one value from each provider on
 * every call and passes them to newInstance, which calls the constructor directly, while create
 * only wraps the three providers. The CueController constructor registers its listener with the
 * facade, so every get call yields a controller that is already listening and needs dispose to
 * unregister.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CueControllerFactory implements Factory<CueController> {
  private final Provider<PlayerStateStore2> cueStoreProvider;

  private final Provider<PlayerEventEmitter> trackProvider;

  private final Provider<PlayerFacade> sourceProvider;

  public CueControllerFactory(Provider<PlayerStateStore2> cueStoreProvider,
      Provider<PlayerEventEmitter> trackProvider, Provider<PlayerFacade> sourceProvider) {
    this.cueStoreProvider = cueStoreProvider;
    this.trackProvider = trackProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public CueController get() {
    return newInstance(cueStoreProvider.get(), trackProvider.get(), sourceProvider.get());
  }

  public static CueControllerFactory create(Provider<PlayerStateStore2> cueStoreProvider,
      Provider<PlayerEventEmitter> trackProvider, Provider<PlayerFacade> sourceProvider) {
    return new CueControllerFactory(cueStoreProvider, trackProvider, sourceProvider);
  }

  public static CueController newInstance(PlayerStateStore2 cueStore, PlayerEventEmitter track,
      PlayerFacade source) {
    return new CueController(cueStore, track, source);
  }
}
