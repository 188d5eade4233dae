/*
 * Creates NoOpVrApi instances; create() returns one shared factory, while each get() builds a new
 * NoOpVrApi.
 */
package com.bitmovin.player.vr;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<NoOpVrApi> {
  @Override
  public NoOpVrApi get() {
    return newInstance();
  }

  public static SingletonFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static NoOpVrApi newInstance() {
    return new NoOpVrApi();
  }

  /**
   * The JVM initializes the holder class once, on first access from create().
   */
  private static final class SingletonHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
