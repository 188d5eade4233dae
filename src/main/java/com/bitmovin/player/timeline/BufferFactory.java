/*
 * Injection factory that builds a DefaultPlaybackTimeProvider from a state store, a source
 * provider and a player facade, each obtained from its own Provider. create only wraps the three
 * providers, and get resolves them and hands the results to newInstance.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BufferFactory implements Factory<DefaultPlaybackTimeProvider> {
  private final Provider<PlayerStateStore2> scopeProvider;

  private final Provider<SourceProvider> bufferProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  public BufferFactory(
      Provider<PlayerStateStore2> scopeProvider,
      Provider<SourceProvider> bufferProvider,
      Provider<PlayerFacade> analyticsProvider) {
    this.scopeProvider = scopeProvider;
    this.bufferProvider = bufferProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Each call resolves all three providers in constructor order and builds a new
   * DefaultPlaybackTimeProvider, so nothing is cached here.
   */
  @Override
  public DefaultPlaybackTimeProvider get() {
    return newInstance(
        scopeProvider.get(),
        bufferProvider.get(),
        analyticsProvider.get());
  }

  public static BufferFactory create(
      Provider<PlayerStateStore2> scopeProvider,
      Provider<SourceProvider> bufferProvider,
      Provider<PlayerFacade> analyticsProvider) {
    return new BufferFactory(scopeProvider, bufferProvider, analyticsProvider);
  }

  /**
   * Direct construction path that skips the providers; the argument order matches the
   * DefaultPlaybackTimeProvider constructor.
   */
  public static DefaultPlaybackTimeProvider newInstance(PlayerStateStore2 scope,
      SourceProvider buffer, PlayerFacade analytics) {
    return new DefaultPlaybackTimeProvider(scope, buffer, analytics);
  }
}
