/*
 * Produces a CastItemTracker from a CastSourceRegistry and a CastSourceSelector: get() resolves
 * both providers, and newCastPair builds a new tracker each time.
 */
package com.bitmovin.player.cast;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastPairFactory implements Factory<CastItemTracker> {
  /**
   * Supplies the CastSourceRegistry, the same type that CastControllerFactory and
   * CastPlayerFactory also consume.
   */
  private final Provider<CastSourceRegistry> castPairProvider;

  private final Provider<CastSourceSelector> castSourceSelectorProvider;

  public CastPairFactory(Provider<CastSourceRegistry> castPairProvider,
      Provider<CastSourceSelector> castSourceSelectorProvider) {
    this.castPairProvider = castPairProvider;
    this.castSourceSelectorProvider = castSourceSelectorProvider;
  }

  @Override
  public CastItemTracker get() {
    return newCastPair(castPairProvider.get(), castSourceSelectorProvider.get());
  }

  public static CastPairFactory create(Provider<CastSourceRegistry> castPairProvider,
      Provider<CastSourceSelector> castSourceSelectorProvider) {
    return new CastPairFactory(castPairProvider, castSourceSelectorProvider);
  }

  /**
   * Static so a tracker can be built from dependencies that are already resolved.
   */
  public static CastItemTracker newCastPair(CastSourceRegistry castSourceRegistry,
      CastSourceSelector castSourceSelector) {
    return new CastItemTracker(castSourceRegistry, castSourceSelector);
  }
}
