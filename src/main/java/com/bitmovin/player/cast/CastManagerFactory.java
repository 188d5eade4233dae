/*
 * Builds a CastPlayerController from a CastContext, a RemoteClientListener, two PlayerEventEmitter
 * instances and a Handler. get() resolves all five providers left to right, and newCastManager
 * constructs a new controller on each call. create() stores the providers unresolved.
 */
package com.bitmovin.player.cast;

import android.os.Handler;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastManagerFactory implements Factory<CastPlayerController> {
  private final Provider<CastContext> castManagerProvider;

  private final Provider<RemoteClientListener> remoteClientListenerProvider;

  /**
   * eventEmitterProvider and remoteEventEmitterProvider share the type
   * Provider<PlayerEventEmitter>, so the compiler cannot catch a swap. Keep them in this order in
   * the constructor, create(), get() and newCastManager.
   */
  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<PlayerEventEmitter> remoteEventEmitterProvider;

  /**
   * The Handler reaches the controller as castHandler.
   */
  private final Provider<Handler> handlerProvider;

  public CastManagerFactory(
      Provider<CastContext> castManagerProvider,
      Provider<RemoteClientListener> remoteClientListenerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<PlayerEventEmitter> remoteEventEmitterProvider,
      Provider<Handler> handlerProvider) {
    this.castManagerProvider = castManagerProvider;
    this.remoteClientListenerProvider = remoteClientListenerProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.remoteEventEmitterProvider = remoteEventEmitterProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public CastPlayerController get() {
    return newCastManager(castManagerProvider.get(), remoteClientListenerProvider.get(), eventEmitterProvider.get(), remoteEventEmitterProvider.get(), handlerProvider.get());
  }

  public static CastManagerFactory create(
      Provider<CastContext> castManagerProvider,
      Provider<RemoteClientListener> remoteClientListenerProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<PlayerEventEmitter> remoteEventEmitterProvider, Provider<Handler> handlerProvider) {
    return new CastManagerFactory(castManagerProvider, remoteClientListenerProvider, eventEmitterProvider, remoteEventEmitterProvider, handlerProvider);
  }

  /**
   * Argument order is the only thing that separates eventEmitter (third) from remoteEventEmitter
   * (fourth).
   */
  public static CastPlayerController newCastManager(CastContext castContext,
      RemoteClientListener remoteClientListener, PlayerEventEmitter eventEmitter,
      PlayerEventEmitter remoteEventEmitter, Handler castHandler) {
    return new CastPlayerController(castContext, remoteClientListener, eventEmitter, remoteEventEmitter, castHandler);
  }
}
