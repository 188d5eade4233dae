package com.bitmovin.player.di.singletons;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory; one shared factory instance suffices while each get() still returns a
 * new DeviceClock.
 */
public final class BridgeFactory implements Factory<DeviceClock> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final BridgeFactory INSTANCE = new BridgeFactory();
    }

    public static BridgeFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static DeviceClock newInstance() {
        return new DeviceClock();
    }

    @Override
    public DeviceClock get() {
        return newInstance();
    }
}
