/*
 * Builds AssetSource objects for dependency injection: the factory keeps providers for an
 * AssetManager and a ScopeProvider, and get pulls one value from each and hands both to
 * newInstance, which calls the AssetSource constructor.
 */
package com.bitmovin.player.thumbnail;

import android.content.res.AssetManager;

import com.bitmovin.player.di.singletons.ScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetLoaderFactory implements Factory<AssetSource> {
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  public AssetLoaderFactory(
      Provider<AssetManager> assetManagerProvider, Provider<ScopeProvider> gatewayProvider) {
    this.assetManagerProvider = assetManagerProvider;
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public AssetSource get() {
    // Both providers are asked again on every call, so each get builds a new AssetSource rather
    // than reusing one.
    return newInstance(assetManagerProvider.get(), gatewayProvider.get());
  }

  public static AssetLoaderFactory create(
      Provider<AssetManager> assetManagerProvider, Provider<ScopeProvider> gatewayProvider) {
    return new AssetLoaderFactory(assetManagerProvider, gatewayProvider);
  }

  public static AssetSource newInstance(AssetManager assetManager, ScopeProvider gateway) {
    return new AssetSource(assetManager, gateway);
  }
}
