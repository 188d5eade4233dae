/*
 * Creates a ControllerHolder from eight providers, one of which supplies a plain String id. The
 * provider fields are stored at construction and read only inside get(). That method resolves all
 * eight each time and passes them through the static create overload to the ControllerHolder
 * constructor, producing a fresh holder per call. The create overload that takes providers builds
 * the factory itself, while the overload that takes values builds a holder directly.
 */
package com.bitmovin.player.providers;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.dashmetadata.MetadataItem;
import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.StateObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<ControllerHolder> {
  private final Provider<String> idProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  private final Provider<SelectionHost> settingsProvider;

  private final Provider<SourceEventEmitter> networkProvider;

  private final Provider<PlayerFacade> engineProvider;

  /**
   * The metadata state source is typed by its element, so the graph must offer a binding for
   * exactly StateObservable<MetadataItem>.
   */
  private final Provider<StateObservable<MetadataItem>> stateProvider;

  private final Provider<ListenerHolder> listenerProvider;

  private final Provider<SourceEventSink> analyticsProvider;

  public ControllerFactory(Provider<String> idProvider, Provider<ScopeProvider> gatewayProvider,
      Provider<SelectionHost> settingsProvider, Provider<SourceEventEmitter> networkProvider,
      Provider<PlayerFacade> engineProvider,
      Provider<StateObservable<MetadataItem>> stateProvider,
      Provider<ListenerHolder> listenerProvider, Provider<SourceEventSink> analyticsProvider) {
    this.idProvider = idProvider;
    this.gatewayProvider = gatewayProvider;
    this.settingsProvider = settingsProvider;
    this.networkProvider = networkProvider;
    this.engineProvider = engineProvider;
    this.stateProvider = stateProvider;
    this.listenerProvider = listenerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Resolves every provider anew, in field order, so each holder gets whatever each provider
   * yields at that moment. If a provider is scoped in its binding, several holders can share the
   * same dependency object.
   */
  @Override
  public ControllerHolder get() {
    return create(idProvider.get(), gatewayProvider.get(), settingsProvider.get(),
        networkProvider.get(), engineProvider.get(), stateProvider.get(), listenerProvider.get(),
        analyticsProvider.get());
  }

  public static ControllerFactory create(Provider<String> idProvider,
      Provider<ScopeProvider> gatewayProvider, Provider<SelectionHost> settingsProvider,
      Provider<SourceEventEmitter> networkProvider, Provider<PlayerFacade> engineProvider,
      Provider<StateObservable<MetadataItem>> stateProvider,
      Provider<ListenerHolder> listenerProvider, Provider<SourceEventSink> analyticsProvider) {
    return new ControllerFactory(idProvider, gatewayProvider, settingsProvider, networkProvider,
        engineProvider, stateProvider, listenerProvider, analyticsProvider);
  }

  /**
   * Arguments are forwarded positionally to the ControllerHolder constructor, so their order here
   * and in get() must match that constructor's parameters.
   */
  public static ControllerHolder create(String id, ScopeProvider gateway, SelectionHost settings,
      SourceEventEmitter network, PlayerFacade engine, StateObservable<MetadataItem> state,
      ListenerHolder listener, SourceEventSink analytics) {
    return new ControllerHolder(id, gateway, settings, network, engine, state, listener, analytics);
  }
}
