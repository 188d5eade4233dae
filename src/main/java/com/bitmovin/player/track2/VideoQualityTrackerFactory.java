/*
 * Builds VideoQualityTracker objects for dependency injection from a ScopeProvider, a
 * PlayerStateStore2, a SourceProvider, a PlayerEventEmitter and a PlayerFacade. The factory stores
 * the five providers without resolving them. Each get call resolves them in that order and passes
 * the results to newInstance, which constructs a fresh tracker. create is a static equivalent of
 * the constructor, and newInstance lets callers that already hold the five objects build a tracker
 * without providers.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoQualityTrackerFactory implements Factory<VideoQualityTracker> {
  private final Provider<ScopeProvider> scopeProviderProvider;

  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<SourceProvider> sourceProviderProvider;

  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  private final Provider<PlayerFacade> playerFacadeProvider;

  /**
   * Only assigns fields; creating the factory creates none of the dependencies.
   */
  public VideoQualityTrackerFactory(Provider<ScopeProvider> scopeProviderProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProviderProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    this.scopeProviderProvider = scopeProviderProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.sourceProviderProvider = sourceProviderProvider;
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public VideoQualityTracker get() {
    // Every call yields a new tracker; if any provider throws, the later providers are not asked
    // and nothing is built.
    return newInstance(scopeProviderProvider.get(), playerStateStoreProvider.get(), sourceProviderProvider.get(), playerEventEmitterProvider.get(), playerFacadeProvider.get());
  }

  public static VideoQualityTrackerFactory create(Provider<ScopeProvider> scopeProviderProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProviderProvider,
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    return new VideoQualityTrackerFactory(scopeProviderProvider, playerStateStoreProvider, sourceProviderProvider, playerEventEmitterProvider, playerFacadeProvider);
  }

  public static VideoQualityTracker newInstance(ScopeProvider scopeProvider,
      PlayerStateStore2 playerStateStore, SourceProvider sourceProvider,
      PlayerEventEmitter playerEventEmitter, PlayerFacade playerFacade) {
    // Arguments are forwarded unchanged and without null checks.
    return new VideoQualityTracker(scopeProvider, playerStateStore, sourceProvider, playerEventEmitter, playerFacade);
  }
}
