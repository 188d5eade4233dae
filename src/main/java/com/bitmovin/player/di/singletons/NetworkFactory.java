package com.bitmovin.player.di.singletons;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory; the factory is shared but each get() returns a new RegexAttributeParser.
 */
public final class NetworkFactory implements Factory<RegexAttributeParser> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final NetworkFactory INSTANCE = new NetworkFactory();
    }

    public static NetworkFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static RegexAttributeParser newInstance() {
        return new RegexAttributeParser();
    }

    @Override
    public RegexAttributeParser get() {
        return newInstance();
    }
}
