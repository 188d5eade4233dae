/*
 * Dagger factory that supplies a ViewGroupWatcher from the held LoaderModule's provideLoader,
 * calling it again on each get. checkNotNullFromProvides makes a null result throw instead of
 * being injected.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.ads.ViewGroupWatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiConfigFactory implements Factory<ViewGroupWatcher> {
  private final LoaderModule module;

  public ApiConfigFactory(LoaderModule loaderModule) {
    module = loaderModule;
  }

  public static ViewGroupWatcher provideApiConfig(LoaderModule loaderModule) {
    return Preconditions.<ViewGroupWatcher>checkNotNullFromProvides(loaderModule.provideLoader());
  }

  @Override
  public ViewGroupWatcher get() {
    return provideApiConfig(module);
  }

  public static ApiConfigFactory create(LoaderModule loaderModule) {
    return new ApiConfigFactory(loaderModule);
  }
}
