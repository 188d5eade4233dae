/*
 * Dagger factory whose create returns one shared instance, built lazily by the nested holder
 * class, while each get() call makes a new TimerProvider.
 */
package com.bitmovin.player.sync;

import dagger.internal.Factory;

public final class TimerFactoryProvider implements Factory<TimerProvider> {
  @Override
  public TimerProvider get() {
    return createInstance();
  }

  public static TimerFactoryProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimerProvider createInstance() {
    return new TimerProvider();
  }

  private static final class InstanceHolder {
    private static final TimerFactoryProvider INSTANCE = new TimerFactoryProvider();
  }
}
