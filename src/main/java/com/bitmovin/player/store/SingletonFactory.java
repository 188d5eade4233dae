/*
 * Dagger factory shared as one instance, which the holder class creates on the first getInstance
 * call; get still returns a new DefaultStateStore each time.
 */
package com.bitmovin.player.store;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<DefaultStateStore> {

    private static final class InstanceHolder {
        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static DefaultStateStore newInstance() {
        return new DefaultStateStore();
    }

    @Override
    public DefaultStateStore get() {
        return newInstance();
    }
}
