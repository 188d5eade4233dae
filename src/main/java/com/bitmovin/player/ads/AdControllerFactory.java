/*
 * Supplies State objects for dependency injection from nine providers. create() only wraps the
 * providers; get() resolves each one and hands the values to newInstance(), which calls the State
 * constructor with the arguments in the same order. newInstance() can also be called directly with
 * ready objects, bypassing the providers entirely.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.timeline.LiveLatencyController;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for State. The provider field names do not follow their types:
 * configProvider yields the PlayerStateStore2, playerProvider the PlayerEventEmitter,
 * eventProvider the LiveLatencyController and adsProvider the PlaybackService. Wire by type when editing.
 */
public final class AdControllerFactory implements Factory<State> {

    private final Provider<ScopeProvider> sessionProvider;
    private final Provider<Context> contextProvider;
    private final Provider<PlayerStateStore2> configProvider;
    private final Provider<PlayerEventEmitter> playerProvider;
    /**
     * adProvider yields the ConfigService, which newInstance passes on as its adService parameter.
     */
    private final Provider<ConfigService> adProvider;
    private final Provider<LiveLatencyController> eventProvider;
    private final Provider<PlaybackService> adsProvider;
    /**
     * loaderProvider supplies the ExtendedAdPlaybackListener and trackerProvider the
     * ViewGroupWatcher, the last two State constructor arguments.
     */
    private final Provider<ExtendedAdPlaybackListener> loaderProvider;
    private final Provider<ViewGroupWatcher> trackerProvider;

    public AdControllerFactory(Provider<ScopeProvider> sessionProvider, Provider<Context> contextProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> playerProvider, Provider<ConfigService> adProvider, Provider<LiveLatencyController> eventProvider, Provider<PlaybackService> adsProvider, Provider<ExtendedAdPlaybackListener> loaderProvider, Provider<ViewGroupWatcher> trackerProvider) {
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
    public State get() {
        // Every provider is resolved on each get(), so each call builds a new State. The nine
        // parameter types are all distinct, so swapping two arguments fails to compile.
        return newInstance(this.sessionProvider.get(), this.contextProvider.get(), this.configProvider.get(), this.playerProvider.get(), this.adProvider.get(), this.eventProvider.get(), this.adsProvider.get(), this.loaderProvider.get(), this.trackerProvider.get());
    }

    /**
     * Only stores the providers; none of them is resolved until get() is called.
     */
    public static AdControllerFactory create(Provider<ScopeProvider> sessionProvider, Provider<Context> contextProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> playerProvider, Provider<ConfigService> adProvider, Provider<LiveLatencyController> eventProvider, Provider<PlaybackService> adsProvider, Provider<ExtendedAdPlaybackListener> loaderProvider, Provider<ViewGroupWatcher> trackerProvider) {
        return new AdControllerFactory(sessionProvider, contextProvider, configProvider, playerProvider, adProvider, eventProvider, adsProvider, loaderProvider, trackerProvider);
    }

    /**
     * Parameter names also differ from their types (error is the LiveLatencyController, playlist
     * the PlaybackService); all nine go to the State constructor unchanged and in this order.
     */
    public static State newInstance(ScopeProvider session, Context context, PlayerStateStore2 config, PlayerEventEmitter playerEventEmitter, ConfigService adService, LiveLatencyController error, PlaybackService playlist, ExtendedAdPlaybackListener listener, ViewGroupWatcher interactionTracker) {
        return new State(session, context, config, playerEventEmitter, adService, error, playlist, listener, interactionTracker);
    }
}
