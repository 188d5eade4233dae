/*
 * Injection factory that builds a DurationTracker from a String, a SourceEventEmitter and a
 * PlayerFacade, each resolved from its own Provider when get is called.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.events.SourceEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyedComponentFactory implements Factory<DurationTracker> {
  private final Provider<String> keyProvider;

  private final Provider<SourceEventEmitter> networkProvider;

  private final Provider<PlayerFacade> analyticsProvider;

  public KeyedComponentFactory(
      Provider<String> keyProvider,
      Provider<SourceEventEmitter> networkProvider,
      Provider<PlayerFacade> analyticsProvider) {
    this.keyProvider = keyProvider;
    this.networkProvider = networkProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public DurationTracker get() {
    // Resolves the providers in the order key, emitter, facade and returns a new DurationTracker
    // on each call.
    return newInstance(
        keyProvider.get(),
        networkProvider.get(),
        analyticsProvider.get());
  }

  /**
   * Only wraps the providers; no provider is resolved until get runs.
   */
  public static KeyedComponentFactory create(
      Provider<String> keyProvider,
      Provider<SourceEventEmitter> networkProvider,
      Provider<PlayerFacade> analyticsProvider) {
    return new KeyedComponentFactory(keyProvider, networkProvider, analyticsProvider);
  }

  /**
   * Builds the tracker directly from resolved values, bypassing the providers.
   */
  public static DurationTracker newInstance(String key,
      SourceEventEmitter network, PlayerFacade analytics) {
    return new DurationTracker(key, network, analytics);
  }
}
