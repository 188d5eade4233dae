/*
 * Dagger factory for CastSubtitleSync. get takes one value from each provider per call and passes
 * them to newInstance, which calls the constructor directly, while create only wraps the
 * providers. optionsProvider supplies the CastListener, and the order gateway, store, options must
 * match the CastSubtitleSync constructor.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubtitleRendererFactory implements Factory<CastSubtitleSync> {
  private final Provider<ScopeProvider> gatewayProvider;

  private final Provider<PlayerStateStore2> storeProvider;

  private final Provider<CastListener> optionsProvider;

  public SubtitleRendererFactory(Provider<ScopeProvider> gatewayProvider,
      Provider<PlayerStateStore2> storeProvider, Provider<CastListener> optionsProvider) {
    this.gatewayProvider = gatewayProvider;
    this.storeProvider = storeProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public CastSubtitleSync get() {
    // Each call builds a new CastSubtitleSync, since nothing is cached here.
    return newInstance(gatewayProvider.get(), storeProvider.get(), optionsProvider.get());
  }

  public static SubtitleRendererFactory create(Provider<ScopeProvider> gatewayProvider,
      Provider<PlayerStateStore2> storeProvider, Provider<CastListener> optionsProvider) {
    return new SubtitleRendererFactory(gatewayProvider, storeProvider, optionsProvider);
  }

  /**
   * Direct construction for callers that already hold the dependencies.
   */
  public static CastSubtitleSync newInstance(ScopeProvider gateway, PlayerStateStore2 store,
      CastListener options) {
    return new CastSubtitleSync(gateway, store, options);
  }
}
