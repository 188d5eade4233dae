/*
 * Wraps an events-package PlayerEventEmitter and a Handler into the cast package's own
 * PlayerEventEmitter. get() resolves both providers, and newCastHandler builds a new wrapper on
 * each call.
 */
package com.bitmovin.player.cast;

import android.os.Handler;

import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the cast PlayerEventEmitter. The Handler binding is injected as is; which thread it
 * posts to is decided by the component.
 */
public final class CastHandlerFactory implements Factory<com.bitmovin.player.cast.PlayerEventEmitter> {
  private final Provider<Handler> castHandlerProvider;

  /**
   * The import binds the simple name PlayerEventEmitter to the events package, which shadows the
   * same-package type. For that reason the cast type this factory produces is written fully
   * qualified throughout the file.
   */
  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  public CastHandlerFactory(Provider<Handler> castHandlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider) {
    this.castHandlerProvider = castHandlerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
  }

  @Override
  public com.bitmovin.player.cast.PlayerEventEmitter get() {
    return newCastHandler(castHandlerProvider.get(), eventEmitterProvider.get());
  }

  public static CastHandlerFactory create(Provider<Handler> castHandlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider) {
    return new CastHandlerFactory(castHandlerProvider, eventEmitterProvider);
  }

  public static com.bitmovin.player.cast.PlayerEventEmitter newCastHandler(Handler handler, PlayerEventEmitter eventEmitter) {
    return new com.bitmovin.player.cast.PlayerEventEmitter(handler, eventEmitter);
  }
}
