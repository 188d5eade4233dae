/*
 * Builds an HlsDrmHandler for Dagger from five dependencies: a source id string, a ScopeProvider,
 * a SelectionHost, a SourceEventEmitter and a PlayerFacade. The constructor and create() only
 * store the providers; each get() reads all five in parameter order and hands them to static
 * provide(), which constructs a new handler every time.
 */
package com.bitmovin.player.drm3;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceConfigFactory implements Factory<HlsDrmHandler> {
    private final Provider<PlayerFacade> playerProvider;
    private final Provider<ScopeProvider> scopeProviderProvider;
    private final Provider<SourceEventEmitter> eventEmitterProvider;
    /**
     * This is the only plain String input, so the compiler can tell it from the others only by
     * type; a second String parameter added later could be swapped with it without any error.
     */
    private final Provider<String> sourceIdProvider;
    private final Provider<SelectionHost> selectionHostProvider;

    public SourceConfigFactory(Provider<String> sourceIdProvider, Provider<ScopeProvider> scopeProviderProvider, Provider<SelectionHost> selectionHostProvider, Provider<SourceEventEmitter> eventEmitterProvider, Provider<PlayerFacade> playerProvider) {
        this.sourceIdProvider = sourceIdProvider;
        this.scopeProviderProvider = scopeProviderProvider;
        this.selectionHostProvider = selectionHostProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.playerProvider = playerProvider;
    }

    @Override
    public HlsDrmHandler get() {
        return provide(this.sourceIdProvider.get(), this.scopeProviderProvider.get(), this.selectionHostProvider.get(), this.eventEmitterProvider.get(), this.playerProvider.get());
    }

    public static SourceConfigFactory create(Provider<String> sourceIdProvider, Provider<ScopeProvider> scopeProviderProvider, Provider<SelectionHost> selectionHostProvider, Provider<SourceEventEmitter> eventEmitterProvider, Provider<PlayerFacade> playerProvider) {
        return new SourceConfigFactory(sourceIdProvider, scopeProviderProvider, selectionHostProvider, eventEmitterProvider, playerProvider);
    }

    /**
     * The SelectionHost arrives under the parameter name manifestHandler and is passed to
     * HlsDrmHandler in third position, matching the order get() uses.
     */
    public static HlsDrmHandler provide(String sourceId, ScopeProvider scopeProvider, SelectionHost manifestHandler, SourceEventEmitter events, PlayerFacade player) {
        return new HlsDrmHandler(sourceId, scopeProvider, manifestHandler, events, player);
    }
}
