/*
 * Supplies ThumbnailTrackStoreImpl objects through one shared factory, which the nested holder
 * class creates on the first getInstance call; every get or createInstance builds a new store.
 */
package com.bitmovin.player.thumbnail;

import dagger.internal.Factory;

public final class HelperFactory implements Factory<ThumbnailTrackStoreImpl> {
  public static HelperFactory getInstance() {
    return HelperFactory.HelperSingletonHolder.instance;
  }

  public static ThumbnailTrackStoreImpl createInstance() {
    return new ThumbnailTrackStoreImpl();
  }

  @Override
  public ThumbnailTrackStoreImpl get() {
    return createInstance();
  }

  private static final class HelperSingletonHolder {
    private static final HelperFactory instance = new HelperFactory();
  }
}
