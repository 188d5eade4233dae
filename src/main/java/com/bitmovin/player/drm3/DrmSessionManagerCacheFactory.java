package com.bitmovin.player.drm3;

import dagger.internal.Factory;

/**
 * Stateless Dagger factory for DrmSessionManagerCache: instance() returns one shared factory
 * object, yet get() and newInstance() call the no-argument constructor every time, so this factory
 * never shares a cache itself.
 */
public final class DrmSessionManagerCacheFactory implements Factory<DrmSessionManagerCache> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final DrmSessionManagerCacheFactory INSTANCE = new DrmSessionManagerCacheFactory();
    }

    public static DrmSessionManagerCacheFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static DrmSessionManagerCache newInstance() {
        return new DrmSessionManagerCache();
    }

    @Override
    public DrmSessionManagerCache get() {
        return newInstance();
    }
}
