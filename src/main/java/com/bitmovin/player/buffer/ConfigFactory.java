/*
 * Builds a SourceDurationProvider from a String, a DurationProvider, a ConfiguredLoaderFactory and
 * a PlayerFacade. get() resolves all four providers in argument order and passes them to
 * newConfig, which creates a new instance on each call. create() only stores the providers.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source2.ConfiguredLoaderFactory;
import com.bitmovin.player.timeline.DurationProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<SourceDurationProvider> {
  /**
   * Plain String binding that newConfig receives as apiPrefix. It is the only String dependency,
   * and only its position in the constructor call ties it to that parameter.
   */
  private final Provider<String> configProvider;

  private final Provider<DurationProvider> durationProvider;

  private final Provider<ConfiguredLoaderFactory> configuredLoaderFactoryProvider;

  private final Provider<PlayerFacade> playerFacadeProvider;

  public ConfigFactory(
      Provider<String> configProvider,
      Provider<DurationProvider> durationProvider,
      Provider<ConfiguredLoaderFactory> configuredLoaderFactoryProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    this.configProvider = configProvider;
    this.durationProvider = durationProvider;
    this.configuredLoaderFactoryProvider = configuredLoaderFactoryProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public SourceDurationProvider get() {
    // The four get() calls run left to right, so each provider is asked once for every instance
    // built; if one throws, the providers after it are not asked.
    return newConfig(configProvider.get(), durationProvider.get(), configuredLoaderFactoryProvider.get(), playerFacadeProvider.get());
  }

  public static ConfigFactory create(
      Provider<String> configProvider,
      Provider<DurationProvider> durationProvider,
      Provider<ConfiguredLoaderFactory> configuredLoaderFactoryProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    return new ConfigFactory(configProvider, durationProvider, configuredLoaderFactoryProvider, playerFacadeProvider);
  }

  public static SourceDurationProvider newConfig(String apiPrefix, DurationProvider durationProvider,
      ConfiguredLoaderFactory configuredLoaderFactory, PlayerFacade playerFacade) {
    return new SourceDurationProvider(apiPrefix, durationProvider, configuredLoaderFactory, playerFacade);
  }
}
