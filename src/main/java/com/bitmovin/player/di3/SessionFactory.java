package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastVolumeSync;

import dagger.internal.Factory;

/**
 * Dagger factory exposing the CastVolumeSync supplied by an AdModule instance.
 */
public final class SessionFactory implements Factory<CastVolumeSync> {
    private final AdModule module;

    public SessionFactory(AdModule module) {
        this.module = module;
    }

    @Override
    public CastVolumeSync get() {
        return provide(this.module);
    }

    public static SessionFactory create(AdModule module) {
        return new SessionFactory(module);
    }

    public static CastVolumeSync provide(AdModule instance) {
        return instance.provideCastVolumeSync();
    }
}
