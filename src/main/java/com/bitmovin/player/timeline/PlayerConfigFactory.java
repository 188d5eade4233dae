/*
 * Injection factory that builds a PlaybackTimeReporter from a scope provider, a state store, the
 * PlayerConfig and a PlayerEventEmitter. The factory holds only the four providers; get resolves
 * them and passes the results through newInstance to the constructor in the same order.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerConfigFactory implements Factory<PlaybackTimeReporter> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerStateStore2> scopeProvider;

  private final Provider<PlayerConfig> configProvider;

  private final Provider<PlayerEventEmitter> trackProvider;

  public PlayerConfigFactory(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerConfig> configProvider,
      Provider<PlayerEventEmitter> trackProvider) {
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
    this.configProvider = configProvider;
    this.trackProvider = trackProvider;
  }

  @Override
  public PlaybackTimeReporter get() {
    // Resolves all four providers on each call, so every call yields a new reporter built from
    // whatever the providers return at that moment.
    return newInstance(
        sessionProvider.get(),
        scopeProvider.get(),
        configProvider.get(),
        trackProvider.get());
  }

  public static PlayerConfigFactory create(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerConfig> configProvider,
      Provider<PlayerEventEmitter> trackProvider) {
    return new PlayerConfigFactory(sessionProvider, scopeProvider, configProvider, trackProvider);
  }

  /**
   * Direct construction path for callers that already hold the four dependencies.
   */
  public static PlaybackTimeReporter newInstance(ScopeProvider session,
      PlayerStateStore2 scope, PlayerConfig config,
      PlayerEventEmitter track) {
    return new PlaybackTimeReporter(session, scope, config, track);
  }
}
