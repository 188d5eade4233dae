/*
 * Builds a BufferLoadController from a ScopeProvider, a PlayerStateStore2 and a BufferLoadControl.
 * get() resolves each provider in turn, and newSession wraps the results in a new controller, so
 * each call yields a distinct instance. create() stores the providers without resolving them.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.exoplayer.BufferLoadControl;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<BufferLoadController> {
  /**
   * Yields the ScopeProvider that newSession takes as its first argument, named player there.
   */
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<BufferLoadControl> bufferLoadControlProvider;

  public SessionFactory(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider) {
    this.sessionProvider = sessionProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.bufferLoadControlProvider = bufferLoadControlProvider;
  }

  @Override
  public BufferLoadController get() {
    return newSession(sessionProvider.get(), playerStateStoreProvider.get(), bufferLoadControlProvider.get());
  }

  public static SessionFactory create(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<BufferLoadControl> bufferLoadControlProvider) {
    return new SessionFactory(sessionProvider, playerStateStoreProvider, bufferLoadControlProvider);
  }

  /**
   * Static so the controller can be built directly from dependencies that are already resolved,
   * without going through the providers.
   */
  public static BufferLoadController newSession(ScopeProvider player, PlayerStateStore2 playerStateStore,
      BufferLoadControl bufferLoadControl) {
    return new BufferLoadController(player, playerStateStore, bufferLoadControl);
  }
}
