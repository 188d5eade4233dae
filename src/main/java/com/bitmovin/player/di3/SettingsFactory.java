package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastQueueController;

import dagger.internal.Factory;

/**
 * Dagger factory that returns the CastQueueController of the held SourceStateHolder, with no null
 * check.
 */
public final class SettingsFactory implements Factory<CastQueueController> {
  private final SourceStateHolder component;

  public SettingsFactory(SourceStateHolder sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastQueueController provideSettings(SourceStateHolder sourceStateHolder) {
    return sourceStateHolder.provideCastQueueController();
  }

  @Override
  public CastQueueController get() {
    return provideSettings(component);
  }

  public static SettingsFactory create(SourceStateHolder sourceStateHolder) {
    return new SettingsFactory(sourceStateHolder);
  }
}
