/*
 * Supplies DefaultComponent objects through one shared factory, which the nested holder class
 * creates on the first getInstance call; each get builds a fresh component.
 */
package com.bitmovin.player.thumbnail;

import dagger.internal.Factory;

public final class AssetlessFactory implements Factory<DefaultComponent> {
  public static AssetlessFactory getInstance() {
    return AssetlessFactory.SingletonHolder.instance;
  }

  public static DefaultComponent createInstance() {
    return new DefaultComponent();
  }

  @Override
  public DefaultComponent get() {
    return createInstance();
  }

  private static final class SingletonHolder {
    private static final AssetlessFactory instance = new AssetlessFactory();
  }
}
