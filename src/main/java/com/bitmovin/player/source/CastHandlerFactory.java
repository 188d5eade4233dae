/*
 * Dagger factory that assembles a CastPlayer from eight injected providers. get() calls each
 * provider once, in constructor order, and hands the results to newInstance, which invokes the
 * CastPlayer constructor. create is a static way to build the factory itself. The factory keeps
 * only the providers and never caches a result, so each get() constructs a new CastPlayer. Whether
 * the eight dependencies are shared between those players depends on how the providers are bound.
 */
package com.bitmovin.player.source;

import android.os.Handler;

import com.bitmovin.player.cast.CastQueueController;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.store.PlayerStateStore2;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a CastPlayer. It takes the Cast framework CastContext and an Android Handler alongside
 * player state and config.
 */
public final class CastHandlerFactory implements Factory<CastPlayer> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<CastQueueController> castQueueControllerProvider;

  private final Provider<CastContext> castContextProvider;

  /**
   * Refers to com.bitmovin.player.cast.CastListener by its full name, since no import covers it.
   */
  private final Provider<com.bitmovin.player.cast.CastListener> castListenerProvider;

  /**
   * Android Handler, passed through unread; which Looper it runs on is decided by its binding, not
   * here.
   */
  private final Provider<Handler> handlerProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  private final Provider<ConfigService> configServiceProvider;

  public CastHandlerFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<CastContext> castContextProvider,
      Provider<com.bitmovin.player.cast.CastListener> castListenerProvider,
      Provider<Handler> handlerProvider, Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<ConfigService> configServiceProvider) {
    // Providers are stored as given with no null check; a null provider only fails later, when
    // get() dereferences it.
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.sourceProvider = sourceProvider;
    this.castQueueControllerProvider = castQueueControllerProvider;
    this.castContextProvider = castContextProvider;
    this.castListenerProvider = castListenerProvider;
    this.handlerProvider = handlerProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.configServiceProvider = configServiceProvider;
  }

  @Override
  public CastPlayer get() {
    // Java evaluates these arguments left to right, so if one provider throws, the later ones are
    // never called and no CastPlayer is built.
    return newInstance(playerStateStoreProvider.get(), sourceProvider.get(), castQueueControllerProvider.get(), castContextProvider.get(), castListenerProvider.get(), handlerProvider.get(), playerEventEmitterProvider.get(), configServiceProvider.get());
  }

  public static CastHandlerFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<CastContext> castContextProvider,
      Provider<com.bitmovin.player.cast.CastListener> castListenerProvider,
      Provider<Handler> handlerProvider, Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<ConfigService> configServiceProvider) {
    // Only stores the providers; none of them is called until get().
    return new CastHandlerFactory(playerStateStoreProvider, sourceProvider, castQueueControllerProvider, castContextProvider, castListenerProvider, handlerProvider, playerEventEmitterProvider, configServiceProvider);
  }

  /**
   * Argument order must match the CastPlayer constructor. All the types are distinct, so swaps do
   * not compile.
   */
  public static CastPlayer newInstance(PlayerStateStore2 playerStateStore,
      SourceProvider sourceProvider, CastQueueController castQueueController,
      CastContext castContext, com.bitmovin.player.cast.CastListener castListener, Handler handler,
      PlayerEventEmitter playerEventEmitter, ConfigService configService) {
    return new CastPlayer(playerStateStore, sourceProvider, castQueueController, castContext, castListener, handler, playerEventEmitter, configService);
  }
}
