/*
 * A Dagger factory that builds a PlaylistController from seven providers. The constructor and
 * create only store the providers, and nothing is resolved until get. Each get queries every
 * provider once, in constructor order, and passes the results to newInstance, so whether a
 * dependency is shared depends only on its provider. newInstance can be called directly when the
 * dependencies are already at hand.
 */
package com.bitmovin.player.playlist2;

import com.bitmovin.player.cast.CastQueueController;
import com.bitmovin.player.source.LocalSourceLoader;
import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.source.SourceRegistry;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultiProviderFactory implements Factory<PlaylistController> {
  private final Provider<PlayerStateStore2> playerContextProvider;

  private final Provider<SourceRegistry> sourceRegistryProvider;

  private final Provider<SourceProvider> sourceProvider;

  private final Provider<LocalSourceLoader> sourceLoaderProvider;

  private final Provider<CastQueueController> castQueueControllerProvider;

  /**
   * Two providers have the same PlaybackService type, and they are told apart only by position:
   * the local one is always passed before the remote one, so their order in every argument list
   * must be kept.
   */
  private final Provider<PlaybackService> localPlaybackServiceProvider;

  private final Provider<PlaybackService> remotePlaybackServiceProvider;

  public MultiProviderFactory(Provider<PlayerStateStore2> playerContextProvider,
      Provider<SourceRegistry> sourceRegistryProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<LocalSourceLoader> sourceLoaderProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<PlaybackService> localPlaybackServiceProvider,
      Provider<PlaybackService> remotePlaybackServiceProvider) {
    this.playerContextProvider = playerContextProvider;
    this.sourceRegistryProvider = sourceRegistryProvider;
    this.sourceProvider = sourceProvider;
    this.sourceLoaderProvider = sourceLoaderProvider;
    this.castQueueControllerProvider = castQueueControllerProvider;
    this.localPlaybackServiceProvider = localPlaybackServiceProvider;
    this.remotePlaybackServiceProvider = remotePlaybackServiceProvider;
  }

  @Override
  public PlaylistController get() {
    // Builds a new PlaylistController on every call; nothing is cached in the factory.
    return newInstance(playerContextProvider.get(), sourceRegistryProvider.get(),
        sourceProvider.get(), sourceLoaderProvider.get(), castQueueControllerProvider.get(),
        localPlaybackServiceProvider.get(), remotePlaybackServiceProvider.get());
  }

  /**
   * Returns a new factory on every call; unlike the no-argument providers, there is no shared
   * instance.
   */
  public static MultiProviderFactory create(
      Provider<PlayerStateStore2> playerContextProvider,
      Provider<SourceRegistry> sourceRegistryProvider,
      Provider<SourceProvider> sourceProvider,
      Provider<LocalSourceLoader> sourceLoaderProvider,
      Provider<CastQueueController> castQueueControllerProvider,
      Provider<PlaybackService> localPlaybackServiceProvider,
      Provider<PlaybackService> remotePlaybackServiceProvider) {
    return new MultiProviderFactory(playerContextProvider, sourceRegistryProvider,
        sourceProvider, sourceLoaderProvider, castQueueControllerProvider,
        localPlaybackServiceProvider, remotePlaybackServiceProvider);
  }

  /**
   * The arguments map one to one onto PlaylistController's constructor, in the same order,
   * including the local-then-remote order of the two playback services.
   */
  public static PlaylistController newInstance(PlayerStateStore2 playerContext,
      SourceRegistry sourceRegistry, SourceProvider sourceProvider,
      LocalSourceLoader sourceLoader, CastQueueController castQueueController,
      PlaybackService localPlaybackService, PlaybackService remotePlaybackService) {
    return new PlaylistController(playerContext, sourceRegistry, sourceProvider, sourceLoader,
        castQueueController, localPlaybackService, remotePlaybackService);
  }
}
