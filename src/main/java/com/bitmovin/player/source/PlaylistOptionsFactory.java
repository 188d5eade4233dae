/*
 * Dagger factory typed on the concrete SourceRegistryImpl rather than on SourceRegistry. get()
 * resolves the emitter, the state store and the PlaylistConfig, in that order, and passes them to
 * newInstance. Each get() builds a new registry and nothing here caches it, so sharing one
 * registry depends on how this factory is scoped in the graph.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SourceRegistryImpl from the event emitter, the state store and the PlaylistConfig.
 */
public final class PlaylistOptionsFactory implements Factory<SourceRegistryImpl> {
  private final Provider<PlayerEventEmitter> playerEventEmitterProvider;

  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  private final Provider<PlaylistConfig> playlistConfigProvider;

  public PlaylistOptionsFactory(Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlaylistConfig> playlistConfigProvider) {
    this.playerEventEmitterProvider = playerEventEmitterProvider;
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.playlistConfigProvider = playlistConfigProvider;
  }

  @Override
  public SourceRegistryImpl get() {
    // The emitter comes first here, unlike the state-store-first order of most factories in this
    // package; newInstance's parameter list dictates it.
    return newInstance(playerEventEmitterProvider.get(), playerStateStoreProvider.get(), playlistConfigProvider.get());
  }

  public static PlaylistOptionsFactory create(
      Provider<PlayerEventEmitter> playerEventEmitterProvider,
      Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<PlaylistConfig> playlistConfigProvider) {
    return new PlaylistOptionsFactory(playerEventEmitterProvider, playerStateStoreProvider, playlistConfigProvider);
  }

  /**
   * Thin pass-through to the SourceRegistryImpl constructor. There is no validation of the inputs.
   */
  public static SourceRegistryImpl newInstance(PlayerEventEmitter playerEventEmitter,
      PlayerStateStore2 playerStateStore, PlaylistConfig playlistConfig) {
    return new SourceRegistryImpl(playerEventEmitter, playerStateStore, playlistConfig);
  }
}
