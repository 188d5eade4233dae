/*
 * Dagger factory that builds a MetadataSynchronizer from five dependencies. It stores one Provider
 * for each dependency, asks each of them for a value on every get(), and passes the values to
 * newInstance, which calls the constructor. No instance is retained, so each get() builds a new
 * synchronizer.
 */
package com.bitmovin.player.dashmetadata;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackListFactory implements Factory<MetadataSynchronizer> {
    private final Provider<ScopeProvider> storeProvider;

    /**
     * Supplies the PlayerStateStore2, the second constructor argument.
     */
    private final Provider<PlayerStateStore2> playerProvider;

    /**
     * Supplies the PlayerEventEmitter, the third argument.
     */
    private final Provider<PlayerEventEmitter> sourceProvider;

    /**
     * Supplies the SourceProvider, the fourth argument.
     */
    private final Provider<SourceProvider> trackProvider;

    /**
     * Supplies the PlayerFacade, the last argument.
     */
    private final Provider<PlayerFacade> contextProvider;

    public TrackListFactory(Provider<ScopeProvider> storeProvider, Provider<PlayerStateStore2> playerProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<SourceProvider> trackProvider, Provider<PlayerFacade> contextProvider) {
        this.storeProvider = storeProvider;
        this.playerProvider = playerProvider;
        this.sourceProvider = sourceProvider;
        this.trackProvider = trackProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public MetadataSynchronizer get() {
        // Providers are queried left to right, and if one throws, nothing is constructed.
        return newInstance(storeProvider.get(), playerProvider.get(), sourceProvider.get(), trackProvider.get(), contextProvider.get());
    }

    public static TrackListFactory create(Provider<ScopeProvider> storeProvider, Provider<PlayerStateStore2> playerProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<SourceProvider> trackProvider, Provider<PlayerFacade> contextProvider) {
        return new TrackListFactory(storeProvider, playerProvider, sourceProvider, trackProvider, contextProvider);
    }

    public static MetadataSynchronizer newInstance(ScopeProvider store, PlayerStateStore2 playerStore, PlayerEventEmitter eventEmitter, SourceProvider sourceProvider, PlayerFacade playerFacade) {
        return new MetadataSynchronizer(store, playerStore, eventEmitter, sourceProvider, playerFacade);
    }
}
