package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.error.ErrorHandler;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.service.AdService;
import com.bitmovin.player.service.PlaylistService;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AdManager2. The provider field names do not follow their types:
 * configProvider yields the PlayerStateStore2, playerProvider the PlayerEventEmitter,
 * eventProvider the ErrorHandler and adsProvider the PlaylistService. Wire by type when editing.
 */
public final class AdControllerFactory implements Factory<AdManager2> {

    private final Provider<ScopeProvider> sessionProvider;
    private final Provider<Context> contextProvider;
    private final Provider<PlayerStateStore2> configProvider;
    private final Provider<PlayerEventEmitter> playerProvider;
    private final Provider<AdService> adProvider;
    private final Provider<ErrorHandler> eventProvider;
    private final Provider<PlaylistService> adsProvider;
    private final Provider<AdLoader> loaderProvider;
    private final Provider<AdInteractionTracker> trackerProvider;

    public AdControllerFactory(Provider<ScopeProvider> sessionProvider, Provider<Context> contextProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> playerProvider, Provider<AdService> adProvider, Provider<ErrorHandler> eventProvider, Provider<PlaylistService> adsProvider, Provider<AdLoader> loaderProvider, Provider<AdInteractionTracker> trackerProvider) {
        this.sessionProvider = sessionProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.playerProvider = playerProvider;
        this.adProvider = adProvider;
        this.eventProvider = eventProvider;
        this.adsProvider = adsProvider;
        this.loaderProvider = loaderProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override // javax.inject.Provider
    public AdManager2 get() {
        // Every provider is resolved on each get(), so each call builds a new AdManager2. The nine
        // parameter types are all distinct, so swapping two arguments fails to compile.
        return newInstance(this.sessionProvider.get(), this.contextProvider.get(), this.configProvider.get(), this.playerProvider.get(), this.adProvider.get(), this.eventProvider.get(), this.adsProvider.get(), this.loaderProvider.get(), this.trackerProvider.get());
    }

    public static AdControllerFactory create(Provider<ScopeProvider> sessionProvider, Provider<Context> contextProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> playerProvider, Provider<AdService> adProvider, Provider<ErrorHandler> eventProvider, Provider<PlaylistService> adsProvider, Provider<AdLoader> loaderProvider, Provider<AdInteractionTracker> trackerProvider) {
        return new AdControllerFactory(sessionProvider, contextProvider, configProvider, playerProvider, adProvider, eventProvider, adsProvider, loaderProvider, trackerProvider);
    }

    /**
     * Builds the manager directly from already resolved instances, without going through
     * providers.
     */
    public static AdManager2 newInstance(ScopeProvider session, Context context, PlayerStateStore2 config, PlayerEventEmitter playerEventEmitter, AdService adService, ErrorHandler error, PlaylistService playlist, AdLoader listener, AdInteractionTracker interactionTracker) {
        return new AdManager2(session, context, config, playerEventEmitter, adService, error, playlist, listener, interactionTracker);
    }
}
