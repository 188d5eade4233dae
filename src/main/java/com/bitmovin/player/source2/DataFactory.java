/*
 * Builds a ConfiguredLoaderFactory around a ConfigService. get() fetches the service from its
 * provider each time and creates a new loader factory, so two calls give two distinct loader
 * factory objects.
 */
package com.bitmovin.player.source2;

import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataFactory implements Factory<ConfiguredLoaderFactory> {
  private final Provider<ConfigService> loaderProvider;

  public DataFactory(Provider<ConfigService> loaderProvider) {
    this.loaderProvider = loaderProvider;
  }

  @Override
  public ConfiguredLoaderFactory get() {
    return create(loaderProvider.get());
  }

  public static DataFactory create(Provider<ConfigService> loaderProvider) {
    return new DataFactory(loaderProvider);
  }

  public static ConfiguredLoaderFactory create(ConfigService loader) {
    return new ConfiguredLoaderFactory(loader);
  }
}
