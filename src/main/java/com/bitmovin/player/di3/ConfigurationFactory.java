/*
 * Dagger factory that supplies a CastAudioSync from the held ServiceModule's provideCastAudioSync;
 * get delegates to the static provideConfiguration, which calls the module each time and returns
 * its result, null included, without a check.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.audio.CastAudioSync;

import dagger.internal.Factory;

public final class ConfigurationFactory implements Factory<CastAudioSync> {
  private final ServiceModule component;

  public ConfigurationFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastAudioSync provideConfiguration(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideCastAudioSync();
  }

  @Override
  public CastAudioSync get() {
    return provideConfiguration(component);
  }

  public static ConfigurationFactory create(ServiceModule sourceStateHolder) {
    return new ConfigurationFactory(sourceStateHolder);
  }
}
