/*
 * Dagger factory that builds a new ThumbnailBuilder from an Android Context and the PlayerConfig
 * on each get(). Both values are taken fresh from their Providers at that moment.
 */
package com.bitmovin.player.source;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerConfigFactory implements Factory<ThumbnailBuilder> {
    private final Provider<Context> contextProvider;

    private final Provider<PlayerConfig> configProvider;

    public PlayerConfigFactory(Provider<Context> contextProvider, Provider<PlayerConfig> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ThumbnailBuilder get() {
        // Context is fetched before config, so if the context Provider throws, the config Provider
        // is never called.
        return newInstance(contextProvider.get(), configProvider.get());
    }

    public static PlayerConfigFactory create(Provider<Context> contextProvider, Provider<PlayerConfig> configProvider) {
        return new PlayerConfigFactory(contextProvider, configProvider);
    }

    /**
     * Can be called directly with ready values to skip the Providers.
     */
    public static ThumbnailBuilder newInstance(Context context, PlayerConfig config) {
        return new ThumbnailBuilder(context, config);
    }
}
