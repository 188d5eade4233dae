/*
 * Injection factory that builds a LiveEdgeTracker from a state store, a player facade, a
 * TimeProvider, a ScopeProvider and the PlayerConfig. Five providers are stored at construction
 * and resolved only inside get, which hands the results to newInstance. The static create and
 * newInstance methods let callers build either the factory or the tracker directly.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.TimeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerConfiguratorFactory implements Factory<LiveEdgeTracker> {
  private final Provider<PlayerStateStore2> scopeProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  private final Provider<TimeProvider> timelineProvider;

  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerConfig> configProvider;

  public PlayerConfiguratorFactory(
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<TimeProvider> timelineProvider,
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerConfig> configProvider) {
    this.scopeProvider = scopeProvider;
    this.analyticsProvider = analyticsProvider;
    this.timelineProvider = timelineProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
  }

  @Override
  public LiveEdgeTracker get() {
    // Providers are resolved in constructor order, and a new LiveEdgeTracker is returned on every
    // call.
    return newInstance(
        scopeProvider.get(),
        analyticsProvider.get(),
        timelineProvider.get(),
        sessionProvider.get(),
        configProvider.get());
  }

  public static PlayerConfiguratorFactory create(
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<TimeProvider> timelineProvider,
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerConfig> configProvider) {
    return new PlayerConfiguratorFactory(scopeProvider, analyticsProvider, timelineProvider, sessionProvider, configProvider);
  }

  /**
   * The argument order is store, facade, time provider, scope provider, config; it matches both
   * create and the LiveEdgeTracker constructor call below.
   */
  public static LiveEdgeTracker newInstance(PlayerStateStore2 scope,
      PlayerFacade analytics, TimeProvider timeline, ScopeProvider session,
      PlayerConfig config) {
    return new LiveEdgeTracker(scope, analytics, timeline, session, config);
  }
}
