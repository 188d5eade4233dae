/*
 * Builds a CastQueueController from a PlayerConfig, a DependencyCreator, a SourceProvider, a
 * CastContext, a CastMediaLoader and a CastSourceRegistry. get() resolves the six providers in
 * argument order, and newCastPlayer passes them unchanged to the constructor, so each call yields
 * a new controller. The CastMediaLoader is the type CastRouterFactory builds, and the controller
 * produced here is in turn a dependency of CastSupervisorFactory.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.di.singletons.DependencyCreator;
import com.bitmovin.player.source.SourceProvider;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastPlayerFactory implements Factory<CastQueueController> {
  /**
   * Supplies the PlayerConfig, which is passed first to the controller.
   */
  private final Provider<PlayerConfig> castPlayerConfigProvider;

  private final Provider<DependencyCreator> dependencyCreatorProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<CastContext> castContextProvider;

  /**
   * Supplies the CastMediaLoader, which newCastPlayer receives as castRouter.
   */
  private final Provider<CastMediaLoader> castMediaLoaderProvider;

  private final Provider<CastSourceRegistry> castSourceRegistryProvider;

  public CastPlayerFactory(
      Provider<PlayerConfig> castPlayerConfigProvider,
      Provider<DependencyCreator> dependencyCreatorProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<CastContext> castContextProvider,
      Provider<CastMediaLoader> castMediaLoaderProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider) {
    this.castPlayerConfigProvider = castPlayerConfigProvider;
    this.dependencyCreatorProvider = dependencyCreatorProvider;
    this.sourceProvider = sourceProvider;
    this.castContextProvider = castContextProvider;
    this.castMediaLoaderProvider = castMediaLoaderProvider;
    this.castSourceRegistryProvider = castSourceRegistryProvider;
  }

  @Override
  public CastQueueController get() {
    // Each provider is asked exactly once for every controller built.
    return newCastPlayer(castPlayerConfigProvider.get(), dependencyCreatorProvider.get(), sourceProvider.get(), castContextProvider.get(), castMediaLoaderProvider.get(), castSourceRegistryProvider.get());
  }

  public static CastPlayerFactory create(
      Provider<PlayerConfig> castPlayerConfigProvider,
      Provider<DependencyCreator> dependencyCreatorProvider,
      Provider<SourceProvider> sourceProvider, Provider<CastContext> castContextProvider,
      Provider<CastMediaLoader> castMediaLoaderProvider,
      Provider<CastSourceRegistry> castSourceRegistryProvider) {
    return new CastPlayerFactory(castPlayerConfigProvider, dependencyCreatorProvider, sourceProvider, castContextProvider, castMediaLoaderProvider, castSourceRegistryProvider);
  }

  /**
   * The SourceProvider and CastSourceRegistry appear here as bufferProvider and
   * castBufferRegistry; when they are forwarded, only their positions matter.
   */
  public static CastQueueController newCastPlayer(PlayerConfig castPlayerConfig,
      DependencyCreator dependencyCreator, SourceProvider bufferProvider, CastContext castContext,
      CastMediaLoader castRouter, CastSourceRegistry castBufferRegistry) {
    return new CastQueueController(castPlayerConfig, dependencyCreator, bufferProvider, castContext, castRouter, castBufferRegistry);
  }
}
