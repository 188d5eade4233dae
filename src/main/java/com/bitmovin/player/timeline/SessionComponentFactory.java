/*
 * Injection factory that builds a PlayheadModeController from six dependencies: a scope provider,
 * a state store, a player event emitter, a source provider, a player facade and a
 * PlaybackTimeTranslator. The constructor stores one Provider for each of them. get resolves them
 * and forwards the values to newInstance, which calls the controller constructor in the same
 * order.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionComponentFactory implements Factory<PlayheadModeController> {
  /**
   * Which value lands in which controller argument is fixed by parameter position, from the
   * ScopeProvider first to the PlaybackTimeTranslator last, and not by the field names.
   */
  private final Provider<ScopeProvider> playerProvider;

  private final Provider<PlayerStateStore2> configProvider;

  private final Provider<PlayerEventEmitter> sourceProvider;

  private final Provider<SourceProvider> trackProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  private final Provider<PlaybackTimeTranslator> bufferProvider;

  public SessionComponentFactory(
      Provider<ScopeProvider> playerProvider,
      Provider<PlayerStateStore2> configProvider,
      Provider<PlayerEventEmitter> sourceProvider,
      Provider<SourceProvider> trackProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<PlaybackTimeTranslator> bufferProvider) {
    this.playerProvider = playerProvider;
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
    this.trackProvider = trackProvider;
    this.analyticsProvider = analyticsProvider;
    this.bufferProvider = bufferProvider;
  }

  @Override
  public PlayheadModeController get() {
    // Each call resolves all six providers and returns a new controller; nothing is cached between
    // calls.
    return newInstance(
        playerProvider.get(),
        configProvider.get(),
        sourceProvider.get(),
        trackProvider.get(),
        analyticsProvider.get(),
        bufferProvider.get());
  }

  public static SessionComponentFactory create(
      Provider<ScopeProvider> playerProvider,
      Provider<PlayerStateStore2> configProvider,
      Provider<PlayerEventEmitter> sourceProvider,
      Provider<SourceProvider> trackProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<PlaybackTimeTranslator> bufferProvider) {
    return new SessionComponentFactory(playerProvider, configProvider, sourceProvider, trackProvider, analyticsProvider, bufferProvider);
  }

  /**
   * Builds the controller directly from resolved values, using the same argument order as create.
   */
  public static PlayheadModeController newInstance(ScopeProvider player,
      PlayerStateStore2 config, PlayerEventEmitter source,
      SourceProvider track, PlayerFacade analytics,
      PlaybackTimeTranslator buffer) {
    return new PlayheadModeController(player, config, source, track, analytics, buffer);
  }
}
