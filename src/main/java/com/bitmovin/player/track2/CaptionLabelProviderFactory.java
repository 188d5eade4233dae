/*
 * Supplies new CaptionLabelProvider objects to dependency injection; the factory takes no inputs,
 * so a single shared factory is created lazily, on the first getInstance call, through the holder
 * class.
 */
package com.bitmovin.player.track2;

import dagger.internal.Factory;

public final class CaptionLabelProviderFactory implements Factory<CaptionLabelProvider> {
  @Override
  public CaptionLabelProvider get() {
    return newInstance();
  }

  public static CaptionLabelProviderFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static CaptionLabelProvider newInstance() {
    return new CaptionLabelProvider();
  }

  private static final class InstanceHolder {
    private static final CaptionLabelProviderFactory INSTANCE = new CaptionLabelProviderFactory();
  }
}
