/*
 * Dagger-style factory that builds an ExclusionBaseUrlSelector around a BaseUrlExclusionList. Each
 * get() call fetches the list from the injected provider and passes it to newInstance. The static
 * create and newInstance build a factory, or a selector, directly without going through an
 * instance.
 */
package com.bitmovin.player.dash;

import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for {@link ExclusionBaseUrlSelector} instances.
 */
public final class BaseUrlSelectorFactory implements Factory<ExclusionBaseUrlSelector> {
  private final Provider<BaseUrlExclusionList> baseUrlExclusionListProvider;

  public BaseUrlSelectorFactory(Provider<BaseUrlExclusionList> baseUrlExclusionListProvider) {
    this.baseUrlExclusionListProvider = baseUrlExclusionListProvider;
  }

  @Override
  public ExclusionBaseUrlSelector get() {
    return newInstance(baseUrlExclusionListProvider.get());
  }

  public static BaseUrlSelectorFactory create(
      Provider<BaseUrlExclusionList> baseUrlExclusionListProvider) {
    return new BaseUrlSelectorFactory(baseUrlExclusionListProvider);
  }

  /**
   * Shared construction path: get() routes through here, so any change to how the selector is
   * built applies to both.
   */
  public static ExclusionBaseUrlSelector newInstance(BaseUrlExclusionList baseUrlExclusionList) {
    return new ExclusionBaseUrlSelector(baseUrlExclusionList);
  }
}
