/*
 * Supplies new BufferLoadControl objects to dependency injection; the factory needs no inputs, so
 * one factory is created lazily, on the first getInstance call, through the holder class.
 */
package com.bitmovin.player.exoplayer;

import dagger.internal.Factory;

public final class BufferLoadControlFactory implements Factory<BufferLoadControl> {
  @Override
  public BufferLoadControl get() {
    return newInstance();
  }

  public static BufferLoadControlFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static BufferLoadControl newInstance() {
    return new BufferLoadControl();
  }

  private static final class InstanceHolder {
    private static final BufferLoadControlFactory INSTANCE = new BufferLoadControlFactory();
  }
}
