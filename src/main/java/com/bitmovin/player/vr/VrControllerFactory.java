/*
 * Builds a VrController from five injected providers. The constructor and create() only store the
 * providers. get() resolves each one when it is called and passes the results to newInstance in
 * the order the constructor expects. newInstance can also be used directly when the five
 * dependencies are already at hand.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.vr2.ViewingDirectionController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VrControllerFactory implements Factory<VrController> {
    /**
     * By type, sourceProvider supplies the PlayerEventEmitter, playerProvider the SourceProvider,
     * sessionProvider the ViewingDirectionController and listenerProvider the VrRendererHolder.
     * Their names do not describe what they hold.
     */
    private final Provider<PlayerEventEmitter> sourceProvider;
    private final Provider<SourceProvider> playerProvider;
    private final Provider<ViewingDirectionController> sessionProvider;
    private final Provider<VrApi> vrApiProvider;
    private final Provider<VrRendererHolder> listenerProvider;

    public VrControllerFactory(
        Provider<PlayerEventEmitter> sourceProvider,
        Provider<SourceProvider> playerProvider,
        Provider<ViewingDirectionController> sessionProvider,
        Provider<VrApi> vrApiProvider,
        Provider<VrRendererHolder> listenerProvider) {
        this.sourceProvider = sourceProvider;
        this.playerProvider = playerProvider;
        this.sessionProvider = sessionProvider;
        this.vrApiProvider = vrApiProvider;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public VrController get() {
        // The arguments go in constructor order: event emitter, source provider, viewing direction
        // controller, VrApi, renderer holder. Every get() resolves all five providers again.
        return newInstance(sourceProvider.get(), playerProvider.get(), sessionProvider.get(), vrApiProvider.get(), listenerProvider.get());
    }

    public static VrControllerFactory create(
        Provider<PlayerEventEmitter> sourceProvider,
        Provider<SourceProvider> playerProvider,
        Provider<ViewingDirectionController> sessionProvider,
        Provider<VrApi> vrApiProvider,
        Provider<VrRendererHolder> listenerProvider) {
        return new VrControllerFactory(sourceProvider, playerProvider, sessionProvider, vrApiProvider, listenerProvider);
    }

    public static VrController newInstance(
        PlayerEventEmitter playerEventEmitter,
        SourceProvider sourceProvider,
        ViewingDirectionController viewingDirectionController,
        VrApi vrApi,
        VrRendererHolder listener) {
        return new VrController(playerEventEmitter, sourceProvider, viewingDirectionController, vrApi, listener);
    }
}
