/*
 * Dagger factory for SubtitleTrackController2. get takes one value from each of the four providers
 * per call and passes them to newInstance, which calls the constructor directly, while create only
 * wraps the providers. configProvider supplies a TrackSelector and gatewayProvider a
 * ScopeProvider. The order settings, source, config, gateway must match the
 * SubtitleTrackController2 constructor.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackSynchronizerFactory implements Factory<SubtitleTrackController2> {
  private final Provider<SelectionHost> settingsProvider;

  private final Provider<SourceEventEmitter> sourceProvider;

  private final Provider<TrackSelector> configProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  public TrackSynchronizerFactory(Provider<SelectionHost> settingsProvider,
      Provider<SourceEventEmitter> sourceProvider, Provider<TrackSelector> configProvider,
      Provider<ScopeProvider> gatewayProvider) {
    this.settingsProvider = settingsProvider;
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public SubtitleTrackController2 get() {
    // Nothing is cached, so each call builds a new SubtitleTrackController2 and calls every
    // provider again.
    return newInstance(settingsProvider.get(), sourceProvider.get(), configProvider.get(), gatewayProvider.get());
  }

  public static TrackSynchronizerFactory create(Provider<SelectionHost> settingsProvider,
      Provider<SourceEventEmitter> sourceProvider, Provider<TrackSelector> configProvider,
      Provider<ScopeProvider> gatewayProvider) {
    return new TrackSynchronizerFactory(settingsProvider, sourceProvider, configProvider, gatewayProvider);
  }

  public static SubtitleTrackController2 newInstance(SelectionHost settings, SourceEventEmitter source,
      TrackSelector config, ScopeProvider gateway) {
    // Direct construction for callers that already hold all four dependencies.
    return new SubtitleTrackController2(settings, source, config, gateway);
  }
}
