/*
 * Supplies CastSourceSelector to Dagger by delegating every get() to provideCastSourceSelector on
 * the ServiceModule instance fixed at construction; static provide() makes the same call without
 * needing a factory object.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastSourceSelector;

import dagger.internal.Factory;

public final class ControllerFactory implements Factory<CastSourceSelector> {
    private final ServiceModule module;

    public ControllerFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public CastSourceSelector get() {
        return provide(this.module);
    }

    public static ControllerFactory create(ServiceModule module) {
        return new ControllerFactory(module);
    }

    public static CastSourceSelector provide(ServiceModule instance) {
        return instance.provideCastSourceSelector();
    }
}
