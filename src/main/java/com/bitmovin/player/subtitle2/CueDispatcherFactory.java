/*
 * Dagger factory for SubtitleTrackSync. get draws a store, a ScopeProvider from gatewayProvider
 * and a SubtitleTrackController from controllerProvider, one each per call. It hands them to
 * newInstance in that order, which must match the SubtitleTrackSync constructor, and create only
 * wraps the providers.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.api.media.subtitle.SubtitleTrackController;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CueDispatcherFactory implements Factory<SubtitleTrackSync> {
  private final Provider<PlayerStateStore2> storeProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  private final Provider<SubtitleTrackController> controllerProvider;

  public CueDispatcherFactory(Provider<PlayerStateStore2> storeProvider,
      Provider<ScopeProvider> gatewayProvider, Provider<SubtitleTrackController> controllerProvider) {
    this.storeProvider = storeProvider;
    this.gatewayProvider = gatewayProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public SubtitleTrackSync get() {
    // Nothing is cached here, so each call returns a new SubtitleTrackSync.
    return newInstance(storeProvider.get(), gatewayProvider.get(), controllerProvider.get());
  }

  public static CueDispatcherFactory create(Provider<PlayerStateStore2> storeProvider,
      Provider<ScopeProvider> gatewayProvider,
      Provider<SubtitleTrackController> controllerProvider) {
    return new CueDispatcherFactory(storeProvider, gatewayProvider, controllerProvider);
  }

  /**
   * Builds the instance without providers, for callers that already hold the three dependencies.
   */
  public static SubtitleTrackSync newInstance(PlayerStateStore2 store, ScopeProvider gateway,
      SubtitleTrackController controller) {
    return new SubtitleTrackSync(store, gateway, controller);
  }
}
