/*
 * Supplies ManagerHolder objects that need no dependencies. get() and newInstance() build a new
 * holder per call, while create() returns one shared factory.
 */
package com.bitmovin.player.providers;

import dagger.internal.Factory;

public final class ManagerFactory implements Factory<ManagerHolder> {
  @Override
  public ManagerHolder get() {
    return newInstance();
  }

  public static ManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ManagerHolder newInstance() {
    return new ManagerHolder();
  }

  /**
   * The JVM initialises this nested class only when INSTANCE is first read, which gives a lazily
   * created single factory without explicit locking.
   */
  private static final class InstanceHolder {
    private static final ManagerFactory INSTANCE = new ManagerFactory();
  }
}
