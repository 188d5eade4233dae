/*
 * Dagger factory that builds a DashEventStreamMetadataTranslator from six injected dependencies.
 * The constructor or create stores one Provider for each dependency. Each get() pulls one value
 * from every Provider and hands the values to newInstance, which calls the translator's
 * constructor. No instance is kept here, so every get() yields a new translator; whether its
 * dependencies are shared depends on the Providers passed in. Callers that already hold the six
 * values can call newInstance directly.
 */
package com.bitmovin.player.dashmetadata;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.StateObservable;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackSessionFactory implements Factory<DashEventStreamMetadataTranslator> {
    private final Provider<ScopeProvider> storeProvider;

    /**
     * Supplies the String used as the id argument.
     */
    private final Provider<String> idProvider;

    /**
     * Supplies the SelectionHost, the third constructor argument.
     */
    private final Provider<SelectionHost> eventBusProvider;

    /**
     * Supplies the SourceEventEmitter, the fourth argument.
     */
    private final Provider<SourceEventEmitter> stateProvider;

    private final Provider<PlayerFacade> contextProvider;

    /**
     * Supplies the StateObservable of MetadataItem, the last argument.
     */
    private final Provider<StateObservable<MetadataItem>> handlerProvider;

    public PlaybackSessionFactory(Provider<ScopeProvider> storeProvider, Provider<String> idProvider, Provider<SelectionHost> eventBusProvider, Provider<SourceEventEmitter> stateProvider, Provider<PlayerFacade> contextProvider, Provider<StateObservable<MetadataItem>> handlerProvider) {
        this.storeProvider = storeProvider;
        this.idProvider = idProvider;
        this.eventBusProvider = eventBusProvider;
        this.stateProvider = stateProvider;
        this.contextProvider = contextProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public DashEventStreamMetadataTranslator get() {
        // Java evaluates arguments left to right. If one Provider throws, the Providers after it
        // are not queried and no translator is built.
        return newInstance(storeProvider.get(), idProvider.get(), eventBusProvider.get(), stateProvider.get(), contextProvider.get(), handlerProvider.get());
    }

    public static PlaybackSessionFactory create(Provider<ScopeProvider> storeProvider, Provider<String> idProvider, Provider<SelectionHost> eventBusProvider, Provider<SourceEventEmitter> stateProvider, Provider<PlayerFacade> contextProvider, Provider<StateObservable<MetadataItem>> handlerProvider) {
        return new PlaybackSessionFactory(storeProvider, idProvider, eventBusProvider, stateProvider, contextProvider, handlerProvider);
    }

    /**
     * QualityPolicyFactory takes these same six types, but with the String first. Keep each
     * factory's order matched to its own target constructor.
     */
    public static DashEventStreamMetadataTranslator newInstance(ScopeProvider store, String id, SelectionHost selectionHost, SourceEventEmitter eventEmitter, PlayerFacade playerFacade, StateObservable<MetadataItem> handler) {
        return new DashEventStreamMetadataTranslator(store, id, selectionHost, eventEmitter, playerFacade, handler);
    }
}
