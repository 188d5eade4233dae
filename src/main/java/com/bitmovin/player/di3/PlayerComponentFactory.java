/*
 * Dagger factory that supplies a CastEventHandler by handing the held ServiceModule to the static
 * providePlayerComponent, which returns provideCastEventHandler's result; nothing is cached here
 * and a null result is passed through unchecked.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastEventHandler;

import dagger.internal.Factory;

public final class PlayerComponentFactory implements Factory<CastEventHandler> {
  private final ServiceModule component;

  public PlayerComponentFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static CastEventHandler providePlayerComponent(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideCastEventHandler();
  }

  @Override
  public CastEventHandler get() {
    return providePlayerComponent(component);
  }

  public static PlayerComponentFactory create(ServiceModule sourceStateHolder) {
    return new PlayerComponentFactory(sourceStateHolder);
  }
}
