/*
 * Supplies DependencyCreator objects to Dagger without holding state: instance() hands out one
 * shared factory, while get() and newInstance() build a new DependencyCreator on each call, so
 * this factory never reuses one.
 */
package com.bitmovin.player.di.singletons;

import dagger.internal.Factory;

public final class RegistryFactory implements Factory<DependencyCreator> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final RegistryFactory INSTANCE = new RegistryFactory();
    }

    public static RegistryFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static DependencyCreator newInstance() {
        return new DependencyCreator();
    }

    @Override
    public DependencyCreator get() {
        return newInstance();
    }
}
