/*
 * Dagger factory that supplies a RemotePlayer by calling provideRemotePlayer on the ServiceModule
 * it was built with; get and the static provideAdaptive make the same call each time, and the
 * result is not null-checked.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.source.RemotePlayer;

import dagger.internal.Factory;

public final class AdaptiveFactory implements Factory<RemotePlayer> {
  private final ServiceModule component;

  public AdaptiveFactory(ServiceModule sourceStateHolder) {
    component = sourceStateHolder;
  }

  public static RemotePlayer provideAdaptive(ServiceModule sourceStateHolder) {
    return sourceStateHolder.provideRemotePlayer();
  }

  @Override
  public RemotePlayer get() {
    return provideAdaptive(component);
  }

  public static AdaptiveFactory create(ServiceModule sourceStateHolder) {
    return new AdaptiveFactory(sourceStateHolder);
  }
}
