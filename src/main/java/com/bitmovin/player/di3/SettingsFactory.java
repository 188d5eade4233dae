/*
 * Dagger factory that supplies a CastQueueController: get passes the held ServiceModule to the
 * static provideSettings, which returns provideCastQueueController's result directly, so whatever
 * that method returns, null included, is injected.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastQueueController;

import dagger.internal.Factory;

public final class SettingsFactory implements Factory<CastQueueController> {
  private final ServiceModule component;

  public SettingsFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastQueueController provideSettings(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideCastQueueController();
  }

  @Override
  public CastQueueController get() {
    return provideSettings(component);
  }

  public static SettingsFactory create(ServiceModule sourceStateHolder) {
    return new SettingsFactory(sourceStateHolder);
  }
}
