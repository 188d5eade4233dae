package com.bitmovin.player.di3;

import com.bitmovin.player.audio.CastAudioSync;

import dagger.internal.Factory;

/**
 * Dagger factory that returns the CastAudioSync of the held SourceStateHolder, with no null check.
 */
public final class ConfigurationFactory implements Factory<CastAudioSync> {
  private final SourceStateHolder component;

  public ConfigurationFactory(SourceStateHolder sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastAudioSync provideConfiguration(SourceStateHolder sourceStateHolder) {
    return sourceStateHolder.provideCastAudioSync();
  }

  @Override
  public CastAudioSync get() {
    return provideConfiguration(component);
  }

  public static ConfigurationFactory create(SourceStateHolder sourceStateHolder) {
    return new ConfigurationFactory(sourceStateHolder);
  }
}
