/*
 * Dagger factory that builds a PlayerModule from nine dependencies: the ScopeProvider, player
 * state store, event emitter, config service, error sink, player facade, source provider, ad
 * policy and seek handler. It keeps one Provider for each dependency. On every get() it asks each
 * Provider for a value and passes the values to newInstance in constructor order, producing a new
 * module each time.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.deficiency.PlayerErrorSink;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.timeline.SeekHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerModuleFactory implements Factory<PlayerModule> {
    /**
     * Supplies the ScopeProvider, argument one.
     */
    private final Provider<ScopeProvider> storeProvider;

    /**
     * Supplies the PlayerStateStore2, argument two.
     */
    private final Provider<PlayerStateStore2> configProvider;

    /**
     * Supplies the PlayerEventEmitter, argument three.
     */
    private final Provider<PlayerEventEmitter> sourceProvider;

    /**
     * Supplies the ConfigService, argument four.
     */
    private final Provider<ConfigService> handlerProvider;

    /**
     * Supplies the PlayerErrorSink, argument five.
     */
    private final Provider<PlayerErrorSink> playlistProvider;

    /**
     * Supplies the PlayerFacade, argument six.
     */
    private final Provider<PlayerFacade> contextProvider;

    /**
     * Supplies the SourceProvider, argument seven.
     */
    private final Provider<SourceProvider> trackProvider;

    /**
     * Supplies the AdPolicy, argument eight.
     */
    private final Provider<AdPolicy> adapterProvider;

    /**
     * Supplies the SeekHandler, the ninth and last argument.
     */
    private final Provider<SeekHandler> qualityProvider;

    public PlayerModuleFactory(Provider<ScopeProvider> storeProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<ConfigService> handlerProvider, Provider<PlayerErrorSink> playlistProvider, Provider<PlayerFacade> contextProvider, Provider<SourceProvider> trackProvider, Provider<AdPolicy> adapterProvider, Provider<SeekHandler> qualityProvider) {
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
        this.playlistProvider = playlistProvider;
        this.contextProvider = contextProvider;
        this.trackProvider = trackProvider;
        this.adapterProvider = adapterProvider;
        this.qualityProvider = qualityProvider;
    }

    @Override
    public PlayerModule get() {
        // Evaluated left to right. An exception from one Provider means none of the later
        // Providers are consulted and no PlayerModule is created.
        return newInstance(storeProvider.get(), configProvider.get(), sourceProvider.get(), handlerProvider.get(), playlistProvider.get(), contextProvider.get(), trackProvider.get(), adapterProvider.get(), qualityProvider.get());
    }

    public static PlayerModuleFactory create(Provider<ScopeProvider> storeProvider, Provider<PlayerStateStore2> configProvider, Provider<PlayerEventEmitter> sourceProvider, Provider<ConfigService> handlerProvider, Provider<PlayerErrorSink> playlistProvider, Provider<PlayerFacade> contextProvider, Provider<SourceProvider> trackProvider, Provider<AdPolicy> adapterProvider, Provider<SeekHandler> qualityProvider) {
        return new PlayerModuleFactory(storeProvider, configProvider, sourceProvider, handlerProvider, playlistProvider, contextProvider, trackProvider, adapterProvider, qualityProvider);
    }

    /**
     * Lets callers that already hold all nine values build a module without Providers.
     */
    public static PlayerModule newInstance(ScopeProvider store, PlayerStateStore2 config, PlayerEventEmitter eventEmitter, ConfigService configService, PlayerErrorSink errorSink, PlayerFacade playerFacade, SourceProvider sourceProvider, AdPolicy adPolicy, SeekHandler seekHandler) {
        return new PlayerModule(store, config, eventEmitter, configService, errorSink, playerFacade, sourceProvider, adPolicy, seekHandler);
    }
}
