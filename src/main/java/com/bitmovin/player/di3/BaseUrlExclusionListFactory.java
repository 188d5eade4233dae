/*
 * Stateless Dagger factory for ExoPlayer's BaseUrlExclusionList: create returns one shared
 * factory, and each get asks SourceEventModule.Companion for the list, throwing if it is null.
 */
package com.bitmovin.player.di3;

import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlExclusionListFactory implements Factory<BaseUrlExclusionList> {
  public static BaseUrlExclusionListFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BaseUrlExclusionList provideBaseUrlExclusionList() {
    BaseUrlExclusionList baseUrlExclusionList = SourceEventModule.Companion.provideBaseUrlExclusionList();
    Preconditions.checkNotNullFromProvides(baseUrlExclusionList);
    return baseUrlExclusionList;

  }

  @Override
  public BaseUrlExclusionList get() {
    return provideBaseUrlExclusionList();
  }

  /**
   * The holder class is loaded, and the shared factory built, only on the first create call.
   */
  private static final class InstanceHolder {
    private static final BaseUrlExclusionListFactory INSTANCE = new BaseUrlExclusionListFactory();
  }
}
