/*
 * A Dagger factory that builds a PlaylistTransitionTracker from a state store, a PlayerFacade, an
 * event emitter and a source provider. Providers are stored at construction and each one is
 * queried once per get, which builds a fresh tracker every time; newInstance takes values that are
 * already resolved.
 */
package com.bitmovin.player.playlist2;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecondaryProviderFactory implements Factory<PlaylistTransitionTracker> {
  private final Provider<PlayerStateStore2> playerContextProvider;

  /**
   * Supplies the PlayerFacade that is passed second to the tracker.
   */
  private final Provider<PlayerFacade> trackInfoProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<SourceProvider> sourceProvider;

  public SecondaryProviderFactory(Provider<PlayerStateStore2> playerContextProvider,
      Provider<PlayerFacade> trackInfoProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider) {
    this.playerContextProvider = playerContextProvider;
    this.trackInfoProvider = trackInfoProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public PlaylistTransitionTracker get() {
    // The providers are resolved in argument order, so any side effects of their get calls happen
    // in that order.
    return newInstance(playerContextProvider.get(), trackInfoProvider.get(),
        eventEmitterProvider.get(), sourceProvider.get());
  }

  /**
   * Returns a new factory on every call; there is no shared instance.
   */
  public static SecondaryProviderFactory create(
      Provider<PlayerStateStore2> playerContextProvider,
      Provider<PlayerFacade> trackInfoProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider) {
    return new SecondaryProviderFactory(playerContextProvider, trackInfoProvider,
        eventEmitterProvider, sourceProvider);
  }

  public static PlaylistTransitionTracker newInstance(PlayerStateStore2 playerContext,
      PlayerFacade trackInfo, PlayerEventEmitter eventEmitter,
      SourceProvider sourceProvider) {
    return new PlaylistTransitionTracker(playerContext, trackInfo, eventEmitter,
        sourceProvider);
  }
}
