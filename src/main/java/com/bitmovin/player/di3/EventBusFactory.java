/*
 * Dagger factory that supplies a CastSubtitleSync: get passes the held ServiceModule to the static
 * provideEventBus, which returns provideCastSubtitleSync's result unchanged; no null check is
 * made, and each get calls the module anew.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.subtitle2.CastSubtitleSync;

import dagger.internal.Factory;

public final class EventBusFactory implements Factory<CastSubtitleSync> {
  private final ServiceModule component;

  public EventBusFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastSubtitleSync provideEventBus(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideCastSubtitleSync();
  }

  @Override
  public CastSubtitleSync get() {
    return provideEventBus(component);
  }

  public static EventBusFactory create(ServiceModule sourceStateHolder) {
    return new EventBusFactory(sourceStateHolder);
  }
}
