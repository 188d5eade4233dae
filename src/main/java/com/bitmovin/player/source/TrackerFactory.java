/*
 * Dagger factory for PlaybackProcessingService. It is built from a ScopeProvider, the state store,
 * the event emitter, two PlaybackService values and a PlaybackTimeTranslator. get() resolves the
 * six providers in order and passes them to newInstance, which calls the PlaybackProcessingService
 * constructor, so each get() builds a new service. PlaylistFactory takes this type as one of its
 * inputs.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.timeline.PlaybackTimeTranslator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<PlaybackProcessingService> {
  private final Provider<ScopeProvider> scopeProvider;

  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  /**
   * Both this field and audioHandlerProvider are Provider<PlaybackService>. Only their position in
   * each parameter list tells them apart, so a swap between them anywhere in this file still
   * compiles.
   */
  private final Provider<PlaybackService> castTrackEventHandlerProvider;

  /**
   * The second PlaybackService provider; it must stay fifth in the constructor, create and
   * newInstance argument lists.
   */
  private final Provider<PlaybackService> audioHandlerProvider;

  private final Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider;

  public TrackerFactory(Provider<ScopeProvider> scopeProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlaybackService> castTrackEventHandlerProvider,
      Provider<PlaybackService> audioHandlerProvider,
      Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider) {
    this.scopeProvider = scopeProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.castTrackEventHandlerProvider = castTrackEventHandlerProvider;
    this.audioHandlerProvider = audioHandlerProvider;
    // PlaybackTimeTranslator is also a direct input of PlaylistFactory.
    this.playbackTimeTranslatorProvider = playbackTimeTranslatorProvider;
  }

  @Override
  public PlaybackProcessingService get() {
    // castTrackEventHandlerProvider is read before audioHandlerProvider, matching newInstance's
    // fourth and fifth parameters.
    return newInstance(scopeProvider.get(), playerStateStoreProvider.get(), playerEventEmitterProvider.get(), castTrackEventHandlerProvider.get(), audioHandlerProvider.get(), playbackTimeTranslatorProvider.get());
  }

  public static TrackerFactory create(Provider<ScopeProvider> scopeProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlaybackService> castTrackEventHandlerProvider,
      Provider<PlaybackService> audioHandlerProvider,
      Provider<PlaybackTimeTranslator> playbackTimeTranslatorProvider) {
    return new TrackerFactory(scopeProvider, playerStateStoreProvider, playerEventEmitterProvider, castTrackEventHandlerProvider, audioHandlerProvider, playbackTimeTranslatorProvider);
  }

  public static PlaybackProcessingService newInstance(ScopeProvider scope,
      PlayerStateStore2 playerStateStore, PlayerEventEmitter playerEventEmitter,
      PlaybackService castTrackEventHandler, PlaybackService audioHandler,
      PlaybackTimeTranslator playbackTimeTranslator) {
    // The two PlaybackService values go to the constructor by position: castTrackEventHandler
    // fourth and audioHandler fifth.
    return new PlaybackProcessingService(scope, playerStateStore, playerEventEmitter, castTrackEventHandler, audioHandler, playbackTimeTranslator);
  }
}
