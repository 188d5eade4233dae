/*
 * Dagger factory that builds a QualityPolicy from the same six dependency types used for
 * DashEventStreamMetadataTranslator, but with the String id first. Each get() asks every stored
 * Provider for a value and passes the values to newInstance in constructor order. A new
 * QualityPolicy results each time, because this class caches nothing. newInstance alone serves
 * callers that already hold the values.
 */
package com.bitmovin.player.dashmetadata;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.StateObservable;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QualityPolicyFactory implements Factory<QualityPolicy> {
    /**
     * Supplies the id String, the first constructor argument.
     */
    private final Provider<String> idProvider;

    private final Provider<ScopeProvider> storeProvider;

    /**
     * Supplies the SelectionHost, the third argument.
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

    public QualityPolicyFactory(Provider<String> idProvider, Provider<ScopeProvider> storeProvider, Provider<SelectionHost> eventBusProvider, Provider<SourceEventEmitter> stateProvider, Provider<PlayerFacade> contextProvider, Provider<StateObservable<MetadataItem>> handlerProvider) {
        this.idProvider = idProvider;
        this.storeProvider = storeProvider;
        this.eventBusProvider = eventBusProvider;
        this.stateProvider = stateProvider;
        this.contextProvider = contextProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public QualityPolicy get() {
        // Arguments are evaluated left to right, so a failing Provider stops the Providers after
        // it from being called.
        return newInstance(idProvider.get(), storeProvider.get(), eventBusProvider.get(), stateProvider.get(), contextProvider.get(), handlerProvider.get());
    }

    public static QualityPolicyFactory create(Provider<String> idProvider, Provider<ScopeProvider> storeProvider, Provider<SelectionHost> eventBusProvider, Provider<SourceEventEmitter> stateProvider, Provider<PlayerFacade> contextProvider, Provider<StateObservable<MetadataItem>> handlerProvider) {
        return new QualityPolicyFactory(idProvider, storeProvider, eventBusProvider, stateProvider, contextProvider, handlerProvider);
    }

    /**
     * Each call constructs a fresh QualityPolicy from exactly the values given.
     */
    public static QualityPolicy newInstance(String id, ScopeProvider store, SelectionHost selectionHost, SourceEventEmitter sourceEventEmitter, PlayerFacade playerFacade, StateObservable<MetadataItem> handler) {
        return new QualityPolicy(id, store, selectionHost, sourceEventEmitter, playerFacade, handler);
    }
}
