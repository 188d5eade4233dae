/*
 * Produces a CastTrackEventHandler from a PlayerStateStore2 and a CastListener. get() resolves
 * both providers, and newCastChannel constructs a new handler from them. create() just stores the
 * providers so they can be resolved later.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastChannelFactory implements Factory<CastTrackEventHandler> {
  /**
   * Supplies the PlayerStateStore2, which is passed as the first constructor argument.
   */
  private final Provider<PlayerStateStore2> castChannelProvider;

  /**
   * CastListener is the interface in this package that combines event subscription with disposal.
   */
  private final Provider<CastListener> castListenerProvider;

  public CastChannelFactory(Provider<PlayerStateStore2> castChannelProvider,
      Provider<CastListener> castListenerProvider) {
    this.castChannelProvider = castChannelProvider;
    this.castListenerProvider = castListenerProvider;
  }

  @Override
  public CastTrackEventHandler get() {
    return newCastChannel(castChannelProvider.get(), castListenerProvider.get());
  }

  public static CastChannelFactory create(Provider<PlayerStateStore2> castChannelProvider,
      Provider<CastListener> castListenerProvider) {
    return new CastChannelFactory(castChannelProvider, castListenerProvider);
  }

  public static CastTrackEventHandler newCastChannel(PlayerStateStore2 playerStateStore,
      CastListener castListener) {
    return new CastTrackEventHandler(playerStateStore, castListener);
  }
}
