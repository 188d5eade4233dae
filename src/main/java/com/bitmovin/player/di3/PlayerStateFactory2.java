/*
 * Builds PlayerState2 for Dagger from a single PlayerConfig: get() reads the config provider, and
 * static provide() passes the config to PlayerConfigModule.Companion.provideConfig, rejecting a
 * null result with a NullPointerException via checkNotNullFromProvides.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.store.PlayerState2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerStateFactory2 implements Factory<PlayerState2> {
    private final Provider<PlayerConfig> playerConfigProvider;

    public PlayerStateFactory2(Provider<PlayerConfig> playerConfigProvider) {
        this.playerConfigProvider = playerConfigProvider;
    }

    @Override
    public PlayerState2 get() {
        // The provider is read on every call; neither the config nor the resulting PlayerState2 is
        // cached.
        return provide(this.playerConfigProvider.get());
    }

    public static PlayerStateFactory2 create(Provider<PlayerConfig> playerConfigProvider) {
        return new PlayerStateFactory2(playerConfigProvider);
    }

    public static PlayerState2 provide(PlayerConfig playerConfig) {
        return Preconditions.checkNotNullFromProvides(PlayerConfigModule.Companion.provideConfig(playerConfig));
    }
}
