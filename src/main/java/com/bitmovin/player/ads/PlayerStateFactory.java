/*
 * Supplies PlaybackEventTracker instances for dependency injection: get() resolves the
 * PlayerEventEmitter provider on every call and passes it to newInstance(), which constructs a new
 * tracker; newInstance() can also be called directly with an emitter.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerStateFactory implements Factory<PlaybackEventTracker> {
    private final Provider<PlayerEventEmitter> playerProvider;

    public PlayerStateFactory(Provider<PlayerEventEmitter> playerProvider) {
        this.playerProvider = playerProvider;
    }

    @Override // javax.inject.Provider
    public PlaybackEventTracker get() {
        return newInstance(this.playerProvider.get());
    }

    public static PlayerStateFactory create(Provider<PlayerEventEmitter> playerProvider) {
        return new PlayerStateFactory(playerProvider);
    }

    public static PlaybackEventTracker newInstance(PlayerEventEmitter playerEventEmitter) {
        return new PlaybackEventTracker(playerEventEmitter);
    }
}
