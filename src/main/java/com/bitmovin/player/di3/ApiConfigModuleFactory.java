/*
 * Dagger factory that supplies a ViewGroupWatcher from CoreModule.provideCoreDependency on each
 * get, through the static provideApiConfigFromModule; unlike the LoaderModule-based factory, a
 * null result is passed through unchecked.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.ads.ViewGroupWatcher;

import dagger.internal.Factory;

public final class ApiConfigModuleFactory implements Factory<ViewGroupWatcher> {
  private final CoreModule module;

  public ApiConfigModuleFactory(CoreModule coreModule) {
    module = coreModule;
  }

  public static ViewGroupWatcher provideApiConfigFromModule(CoreModule coreModule) {
    return coreModule.provideCoreDependency();
  }

  @Override
  public ViewGroupWatcher get() {
    return provideApiConfigFromModule(module);
  }

  public static ApiConfigModuleFactory create(CoreModule coreModule) {
    return new ApiConfigModuleFactory(coreModule);
  }
}
