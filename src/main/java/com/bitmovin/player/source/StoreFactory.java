/*
 * Dagger factory that builds a new PlayerService from a single ScopeProvider each time get() is
 * called. It caches nothing, so repeated calls yield distinct services.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.di.singletons.ScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreFactory implements Factory<PlayerService> {
    private final Provider<ScopeProvider> storeProvider;

    public StoreFactory(Provider<ScopeProvider> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public PlayerService get() {
        return newInstance(storeProvider.get());
    }

    public static StoreFactory create(Provider<ScopeProvider> storeProvider) {
        return new StoreFactory(storeProvider);
    }

    public static PlayerService newInstance(ScopeProvider store) {
        return new PlayerService(store);
    }
}
