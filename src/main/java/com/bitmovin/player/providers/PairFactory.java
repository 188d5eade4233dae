/*
 * Builds a PairHolder from a SourceHolder and a ConfigHolder. Both are resolved from their
 * providers on every get() call, so each call yields a new pair.
 */
package com.bitmovin.player.providers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PairFactory implements Factory<PairHolder> {
  private final Provider<SourceHolder> leftProvider;

  private final Provider<ConfigHolder> rightProvider;

  public PairFactory(Provider<SourceHolder> leftProvider, Provider<ConfigHolder> rightProvider) {
    this.leftProvider = leftProvider;
    this.rightProvider = rightProvider;
  }

  @Override
  public PairHolder get() {
    return create(leftProvider.get(), rightProvider.get());
  }

  public static PairFactory create(Provider<SourceHolder> leftProvider,
      Provider<ConfigHolder> rightProvider) {
    return new PairFactory(leftProvider, rightProvider);
  }

  /**
   * The source goes first and the config second, matching the order the PairHolder constructor
   * receives them.
   */
  public static PairHolder create(SourceHolder left, ConfigHolder right) {
    return new PairHolder(left, right);
  }
}
