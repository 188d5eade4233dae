/*
 * Builds a CastMediaLoader from a CastListener, a DependencyCreator, a ScopeProvider and a
 * SourceProvider. get() resolves the four providers in argument order, and newCastRouter
 * constructs a new loader on each call. create() leaves all resolution to get().
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.di.singletons.DependencyCreator;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastRouterFactory implements Factory<CastMediaLoader> {
  /**
   * Supplies the CastListener, which newCastRouter receives as castRouter.
   */
  private final Provider<CastListener> castRouterProvider;

  private final Provider<DependencyCreator> dependencyCreatorProvider;

  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<SourceProvider> sourceProvider;

  public CastRouterFactory(
      Provider<CastListener> castRouterProvider,
      Provider<DependencyCreator> dependencyCreatorProvider,
      Provider<ScopeProvider> scopeProvider,
      Provider<SourceProvider> sourceProvider) {
    this.castRouterProvider = castRouterProvider;
    this.dependencyCreatorProvider = dependencyCreatorProvider;
    this.scopeProvider = scopeProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public CastMediaLoader get() {
    // Each call asks every provider once; if one throws, the providers after it are not asked.
    return newCastRouter(castRouterProvider.get(), dependencyCreatorProvider.get(), scopeProvider.get(), sourceProvider.get());
  }

  public static CastRouterFactory create(
      Provider<CastListener> castRouterProvider,
      Provider<DependencyCreator> dependencyCreatorProvider, Provider<ScopeProvider> scopeProvider,
      Provider<SourceProvider> sourceProvider) {
    return new CastRouterFactory(castRouterProvider, dependencyCreatorProvider, scopeProvider, sourceProvider);
  }

  /**
   * The ScopeProvider is forwarded as player and the SourceProvider as bufferProvider. Each
   * parameter has a distinct type, so an out-of-order call fails to compile.
   */
  public static CastMediaLoader newCastRouter(CastListener castRouter,
      DependencyCreator dependencyCreator, ScopeProvider player, SourceProvider bufferProvider) {
    return new CastMediaLoader(castRouter, dependencyCreator, player, bufferProvider);
  }
}
