package com.bitmovin.player.di.singletons;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory; the factory is shared but each get() returns a new NetworkHolder.
 */
public final class NetworkFactory implements Factory<NetworkHolder> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final NetworkFactory INSTANCE = new NetworkFactory();
    }

    public static NetworkFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static NetworkHolder newInstance() {
        return new NetworkHolder();
    }

    @Override
    public NetworkHolder get() {
        return newInstance();
    }
}
