/*
 * Dagger factory for ForcedSubtitleSelector. get takes a String id, a SelectionHost and a
 * ScopeProvider, one from each provider per call, and passes them to newInstance, which calls the
 * constructor directly. create only wraps the providers. The argument order must match the
 * ForcedSubtitleSelector constructor.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubtitleSessionFactory implements Factory<ForcedSubtitleSelector> {
  private final Provider<String> idProvider;

  private final Provider<SelectionHost> settingsProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  public SubtitleSessionFactory(Provider<String> idProvider,
      Provider<SelectionHost> settingsProvider, Provider<ScopeProvider> gatewayProvider) {
    this.idProvider = idProvider;
    this.settingsProvider = settingsProvider;
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public ForcedSubtitleSelector get() {
    // Each call builds a new ForcedSubtitleSelector.
    return newInstance(idProvider.get(), settingsProvider.get(), gatewayProvider.get());
  }

  public static SubtitleSessionFactory create(Provider<String> idProvider,
      Provider<SelectionHost> settingsProvider, Provider<ScopeProvider> gatewayProvider) {
    return new SubtitleSessionFactory(idProvider, settingsProvider, gatewayProvider);
  }

  /**
   * Direct construction for callers that already hold the dependencies.
   */
  public static ForcedSubtitleSelector newInstance(String id, SelectionHost settings,
      ScopeProvider gateway) {
    return new ForcedSubtitleSelector(id, settings, gateway);
  }
}
