package com.bitmovin.player.source;

import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SourceLoadTracker. The first dependency is a plain String, so it depends on whichever
 * String binding the graph supplies.
 */
public final class SourceFactory implements Factory<SourceLoadTracker> {
  private final Provider<String> sourceProvider;

  private final Provider<SourceEventEmitter> eventsProvider;

  private final Provider<SelectionHost> streamProvider;

  private final Provider<SourceProvider> stateProvider;

  public SourceFactory(Provider<String> sourceProvider, Provider<SourceEventEmitter> eventsProvider,
      Provider<SelectionHost> streamProvider, Provider<SourceProvider> stateProvider) {
    this.sourceProvider = sourceProvider;
    this.eventsProvider = eventsProvider;
    this.streamProvider = streamProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public SourceLoadTracker get() {
    // Providers are read fresh on each get(), so a new SourceLoadTracker is built per call.
    return newInstance(sourceProvider.get(), eventsProvider.get(), streamProvider.get(), stateProvider.get());
  }

  public static SourceFactory create(Provider<String> sourceProvider,
      Provider<SourceEventEmitter> eventsProvider, Provider<SelectionHost> streamProvider,
      Provider<SourceProvider> stateProvider) {
    return new SourceFactory(sourceProvider, eventsProvider, streamProvider, stateProvider);
  }

  /**
   * The String is passed through as given. This method does no checking for null or empty values.
   */
  public static SourceLoadTracker newInstance(String source, SourceEventEmitter events,
      SelectionHost stream, SourceProvider state) {
    return new SourceLoadTracker(source, events, stream, state);
  }
}
