package com.bitmovin.player.cast;

import android.os.Handler;

import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CastEventEmitter. The Handler binding is injected as is; which thread it
 * posts to is decided by the component.
 */
public final class CastHandlerFactory implements Factory<CastEventEmitter> {
  private final Provider<Handler> castHandlerProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  public CastHandlerFactory(Provider<Handler> castHandlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider) {
    this.castHandlerProvider = castHandlerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
  }

  @Override
  public CastEventEmitter get() {
    return newCastHandler(castHandlerProvider.get(), eventEmitterProvider.get());
  }

  public static CastHandlerFactory create(Provider<Handler> castHandlerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider) {
    return new CastHandlerFactory(castHandlerProvider, eventEmitterProvider);
  }

  public static CastEventEmitter newCastHandler(Handler handler, PlayerEventEmitter eventEmitter) {
    return new CastEventEmitter(handler, eventEmitter);
  }
}
