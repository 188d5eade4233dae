/*
 * Reads PlayerConfig and PlaylistConfig from their providers on each get() and hands both to
 * PlaybackConfigModule.Companion.provideSourceConfig, whose result becomes the PlaybackState;
 * create() and the constructor only store the providers.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.store.PlaybackState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the PlaybackState built from the player config and the playlist config.
 */
public final class PlayerModelFactory implements Factory<PlaybackState> {
    private final Provider<PlayerConfig> playerConfigProvider;
    private final Provider<PlaylistConfig> playlistConfigProvider;

    public PlayerModelFactory(Provider<PlayerConfig> playerConfigProvider, Provider<PlaylistConfig> playlistConfigProvider) {
        this.playerConfigProvider = playerConfigProvider;
        this.playlistConfigProvider = playlistConfigProvider;
    }

    @Override
    public PlaybackState get() {
        // Nothing is cached here: each call reads both configs again and builds through the module
        // anew, so repeated get() calls return whatever the module produces at that moment.
        return provide(this.playerConfigProvider.get(), this.playlistConfigProvider.get());
    }

    public static PlayerModelFactory create(Provider<PlayerConfig> playerConfigProvider, Provider<PlaylistConfig> playlistConfigProvider) {
        return new PlayerModelFactory(playerConfigProvider, playlistConfigProvider);
    }

    public static PlaybackState provide(PlayerConfig playerConfig, PlaylistConfig playlistConfig) {
        // A null PlaybackState from the module is rejected with a NullPointerException rather than
        // returned.
        return Preconditions.checkNotNullFromProvides(PlaybackConfigModule.Companion.provideSourceConfig(playerConfig, playlistConfig));
    }
}
