/*
 * Builds a CastSessionListener from a PlayerStateStore2, an events-package PlayerEventEmitter and
 * a CastListener. get() resolves the three providers, and newCastLoader constructs a new listener
 * on each call. create() only stores the providers.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastLoaderFactory implements Factory<CastSessionListener> {
  /**
   * Supplies the PlayerStateStore2, which is passed first to the constructor.
   */
  private final Provider<PlayerStateStore2> castLoaderProvider;

  /**
   * This is the events-package emitter imported above, not the cast-package PlayerEventEmitter
   * that CastHandlerFactory builds.
   */
  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<CastListener> castListenerProvider;

  public CastLoaderFactory(Provider<PlayerStateStore2> castLoaderProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<CastListener> castListenerProvider) {
    this.castLoaderProvider = castLoaderProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.castListenerProvider = castListenerProvider;
  }

  @Override
  public CastSessionListener get() {
    return newCastLoader(castLoaderProvider.get(), eventEmitterProvider.get(), castListenerProvider.get());
  }

  public static CastLoaderFactory create(Provider<PlayerStateStore2> castLoaderProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<CastListener> castListenerProvider) {
    return new CastLoaderFactory(castLoaderProvider, eventEmitterProvider, castListenerProvider);
  }

  public static CastSessionListener newCastLoader(PlayerStateStore2 playerStateStore,
      PlayerEventEmitter eventEmitter, CastListener castListener) {
    return new CastSessionListener(playerStateStore, eventEmitter, castListener);
  }
}
