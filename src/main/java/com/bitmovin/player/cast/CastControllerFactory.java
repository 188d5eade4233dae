/*
 * Builds a CastPlayer from a CastContext, an Android Handler, a SourceProvider, a
 * CastPlayerController and a CastSourceRegistry. get() resolves the five providers in argument
 * order, and newCastController constructs a new CastPlayer from them on each call. create() leaves
 * all resolution to get().
 */
package com.bitmovin.player.cast;

import android.os.Handler;

import com.bitmovin.player.source.SourceProvider;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CastPlayer. The field castControllerProvider supplies the CastContext.
 */
public final class CastControllerFactory implements Factory<CastPlayer> {
  private final Provider<CastContext> castControllerProvider;

  /**
   * The constructor receives this Handler as mainHandler; the factory does not check which Looper
   * the Handler is bound to.
   */
  private final Provider<Handler> handlerProvider;

  private final Provider<SourceProvider> sourceProvider;

  /**
   * Supplies the CastPlayerController, the type that CastManagerFactory builds from the
   * CastContext and event emitters.
   */
  private final Provider<CastPlayerController> castPlayerControllerProvider;

  /**
   * The CastSourceRegistry arrives in newCastController under the name bufferRegistry.
   */
  private final Provider<CastSourceRegistry> castSourceRegistryProvider;

  public CastControllerFactory(
      Provider<CastContext> castControllerProvider,
      Provider<Handler> handlerProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CastPlayerController> castPlayerControllerProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider) {
    this.castControllerProvider = castControllerProvider;
    this.handlerProvider = handlerProvider;
    this.sourceProvider = sourceProvider;
    this.castPlayerControllerProvider = castPlayerControllerProvider;
    this.castSourceRegistryProvider = castSourceRegistryProvider;
  }

  @Override
  public CastPlayer get() {
    // Providers are resolved left to right here, so if an earlier get() fails, the later ones are
    // never asked and no CastPlayer is built.
    return newCastController(castControllerProvider.get(), handlerProvider.get(), sourceProvider.get(), castPlayerControllerProvider.get(), castSourceRegistryProvider.get());
  }

  public static CastControllerFactory create(
      Provider<CastContext> castControllerProvider,
      Provider<Handler> handlerProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CastPlayerController> castPlayerControllerProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider) {
    return new CastControllerFactory(castControllerProvider, handlerProvider, sourceProvider, castPlayerControllerProvider, castSourceRegistryProvider);
  }

  public static CastPlayer newCastController(CastContext castContext, Handler mainHandler,
      SourceProvider sourceProvider, CastPlayerController castPlayerController,
      CastSourceRegistry bufferRegistry) {
    return new CastPlayer(castContext, mainHandler, sourceProvider, castPlayerController, bufferRegistry);
  }
}
