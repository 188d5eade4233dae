/*
 * Injection factory that builds a LiveLatencyManager from eight dependencies: a scope provider, a
 * state store, a player event emitter, a config service, a buffer sufficiency checker, a player
 * facade, a TimeProvider and a TimeShiftProvider. Each dependency arrives as a Provider that is
 * stored at construction. get resolves all eight and passes them through newInstance to the
 * manager's constructor in that same order.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.buffer.BufferSufficiencyChecker;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.TimeProvider;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamControllerFactory implements Factory<LiveLatencyManager> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerStateStore2> scopeProvider;

  private final Provider<PlayerEventEmitter> trackProvider;

  private final Provider<ConfigService> metadataProvider;

  private final Provider<BufferSufficiencyChecker> bufferProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  private final Provider<TimeProvider> timelineProvider;

  private final Provider<TimeShiftProvider> manifestProvider;

  /**
   * All eight parameter types are distinct, so a call with the arguments out of order fails to
   * compile instead of silently swapping dependencies.
   */
  public StreamControllerFactory(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerEventEmitter> trackProvider,
      Provider<ConfigService> metadataProvider,
      Provider<BufferSufficiencyChecker> bufferProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<TimeProvider> timelineProvider,
      Provider<TimeShiftProvider> manifestProvider) {
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
    this.trackProvider = trackProvider;
    this.metadataProvider = metadataProvider;
    this.bufferProvider = bufferProvider;
    this.analyticsProvider = analyticsProvider;
    this.timelineProvider = timelineProvider;
    this.manifestProvider = manifestProvider;
  }

  @Override
  public LiveLatencyManager get() {
    // A new LiveLatencyManager is built on every call from freshly resolved providers; the factory
    // keeps no instance.
    return newInstance(
        sessionProvider.get(),
        scopeProvider.get(),
        trackProvider.get(),
        metadataProvider.get(),
        bufferProvider.get(),
        analyticsProvider.get(),
        timelineProvider.get(),
        manifestProvider.get());
  }

  /**
   * Only wraps the eight providers; none of them is resolved until get runs.
   */
  public static StreamControllerFactory create(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlayerEventEmitter> trackProvider,
      Provider<ConfigService> metadataProvider,
      Provider<BufferSufficiencyChecker> bufferProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<TimeProvider> timelineProvider,
      Provider<TimeShiftProvider> manifestProvider) {
    return new StreamControllerFactory(sessionProvider, scopeProvider, trackProvider, metadataProvider, bufferProvider, analyticsProvider, timelineProvider, manifestProvider);
  }

  /**
   * Direct construction path for callers that already hold the resolved dependencies.
   */
  public static LiveLatencyManager newInstance(ScopeProvider session,
      PlayerStateStore2 scope, PlayerEventEmitter track,
      ConfigService metadata, BufferSufficiencyChecker buffer,
      PlayerFacade analytics, TimeProvider timeline, TimeShiftProvider manifest) {
    return new LiveLatencyManager(session, scope, track, metadata, buffer, analytics, timeline, manifest);
  }
}
