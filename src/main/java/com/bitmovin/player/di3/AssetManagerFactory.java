/*
 * Dagger factory that supplies an AssetManager: get first asks the Context provider for a Context,
 * then passes it to ContextModule.provideAssetManager through the static provideAssetManager,
 * which throws if the module returns null. The static method can also be called directly with a
 * Context already in hand.
 */
package com.bitmovin.player.di3;

import android.content.Context;
import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public AssetManagerFactory(ContextModule contextModule, Provider<Context> provider) {
    module = contextModule;
    contextProvider = provider;
  }

  @Override
  public AssetManager get() {
    return provideAssetManager(module, contextProvider.get());
  }

  public static AssetManagerFactory create(ContextModule contextModule, Provider<Context> provider) {
    return new AssetManagerFactory(contextModule, provider);
  }

  public static AssetManager provideAssetManager(ContextModule contextModule, Context context) {
    return Preconditions.<AssetManager>checkNotNullFromProvides(contextModule.provideAssetManager(context));
  }
}
