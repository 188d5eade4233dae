/*
 * Supplies LicenseController to Dagger by calling provideThumbnails on the ThumbnailModule
 * captured at construction; get() and static provide() share that single path, and no null check
 * is applied to the module's result.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.license.LicenseController;

import dagger.internal.Factory;

public final class LicenseControllerFactory implements Factory<LicenseController> {
    private final ThumbnailModule module;

    public LicenseControllerFactory(ThumbnailModule module) {
        this.module = module;
    }

    @Override
    public LicenseController get() {
        return provide(this.module);
    }

    public static LicenseControllerFactory create(ThumbnailModule module) {
        return new LicenseControllerFactory(module);
    }

    public static LicenseController provide(ThumbnailModule instance) {
        return instance.provideThumbnails();
    }
}
