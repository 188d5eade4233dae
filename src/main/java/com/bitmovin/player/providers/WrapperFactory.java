/*
 * Wraps an HlsTag in a new WrapperHolder. get() resolves the tag provider on each call and
 * delegates to the static create overload that calls the WrapperHolder constructor.
 */
package com.bitmovin.player.providers;

import com.bitmovin.player.di.singletons.HlsTag;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WrapperFactory implements Factory<WrapperHolder> {
  private final Provider<HlsTag> sourceProvider;

  public WrapperFactory(Provider<HlsTag> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public WrapperHolder get() {
    return create(sourceProvider.get());
  }

  public static WrapperFactory create(Provider<HlsTag> sourceProvider) {
    return new WrapperFactory(sourceProvider);
  }

  public static WrapperHolder create(HlsTag source) {
    return new WrapperHolder(source);
  }
}
