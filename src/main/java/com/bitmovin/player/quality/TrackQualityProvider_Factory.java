package com.bitmovin.player.quality;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AdapterHolder. Nothing is cached here, so each get() builds a new holder from
 * fresh provider lookups.
 */
public final class TrackQualityProvider_Factory implements Factory<AdapterHolder> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<SelectionHost> configProvider;

  private final Provider<SourceEventEmitter> streamConfigProvider;

  public TrackQualityProvider_Factory(Provider<ScopeProvider> sessionProvider,
      Provider<SelectionHost> configProvider, Provider<SourceEventEmitter> streamConfigProvider) {
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.streamConfigProvider = streamConfigProvider;
  }

  @Override
  public AdapterHolder get() {
    // Arguments follow the AdapterHolder constructor order: scope provider, selection host, event
    // emitter.
    return newInstance(sessionProvider.get(), configProvider.get(), streamConfigProvider.get());
  }

  public static TrackQualityProvider_Factory create(Provider<ScopeProvider> sessionProvider,
      Provider<SelectionHost> configProvider, Provider<SourceEventEmitter> streamConfigProvider) {
    return new TrackQualityProvider_Factory(sessionProvider, configProvider, streamConfigProvider);
  }

  /**
   * Builds the holder directly from instances the caller already has, without going through
   * providers.
   */
  public static AdapterHolder newInstance(ScopeProvider session, SelectionHost config,
      SourceEventEmitter streamEvents) {
    return new AdapterHolder(session, config, streamEvents);
  }
}
