/*
 * Supplies DashThumbnailResolver instances for dependency injection: get() resolves the
 * ThumbnailTileProvider on every call and hands it to newInstance(), which builds a new resolver
 * around it; create() only wraps the provider without resolving it.
 */
package com.bitmovin.player.dashthumbnail;

import com.bitmovin.player.thumbnail.ThumbnailTileProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<DashThumbnailResolver> {

    private final Provider<ThumbnailTileProvider> managerProvider;

    public ManagerFactory(Provider<ThumbnailTileProvider> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override // javax.inject.Provider
    public DashThumbnailResolver get() {
        return newInstance(this.managerProvider.get());
    }

    public static ManagerFactory create(Provider<ThumbnailTileProvider> managerProvider) {
        return new ManagerFactory(managerProvider);
    }

    public static DashThumbnailResolver newInstance(ThumbnailTileProvider manager) {
        return new DashThumbnailResolver(manager);
    }
}
