/*
 * Supplies CastRemoteControl to Dagger: each get() asks the AdModule held since construction to
 * run provideCastRemoteControl, and static provide() makes that same call for a module passed in
 * directly.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.cast.CastRemoteControl;

import dagger.internal.Factory;

public final class DecoderFactory implements Factory<CastRemoteControl> {
    private final AdModule module;

    public DecoderFactory(AdModule module) {
        this.module = module;
    }

    @Override
    public CastRemoteControl get() {
        return provide(this.module);
    }

    public static DecoderFactory create(AdModule module) {
        return new DecoderFactory(module);
    }

    public static CastRemoteControl provide(AdModule instance) {
        return instance.provideCastRemoteControl();
    }
}
