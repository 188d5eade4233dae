/*
 * Produces a DiscontinuityTracker from a state store, a source provider and a player facade. Only
 * the providers are held; get() resolves all three on each call, in that order. It then passes
 * them to the static create overload, which calls the tracker constructor, so each call gives a
 * new tracker.
 */
package com.bitmovin.player.source2;

import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.exoplayer.PlayerFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentFactory implements Factory<DiscontinuityTracker> {
  private final Provider<PlayerStateStore2> engineProvider;

  private final Provider<SourceProvider> stateProvider;

  private final Provider<PlayerFacade> settingsProvider;

  public ComponentFactory(Provider<PlayerStateStore2> engineProvider,
      Provider<SourceProvider> stateProvider, Provider<PlayerFacade> settingsProvider) {
    this.engineProvider = engineProvider;
    this.stateProvider = stateProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DiscontinuityTracker get() {
    return create(engineProvider.get(), stateProvider.get(), settingsProvider.get());
  }

  public static ComponentFactory create(Provider<PlayerStateStore2> engineProvider,
      Provider<SourceProvider> stateProvider, Provider<PlayerFacade> settingsProvider) {
    return new ComponentFactory(engineProvider, stateProvider, settingsProvider);
  }

  /**
   * Callers that already hold the three objects can build a tracker here without going through the
   * providers.
   */
  public static DiscontinuityTracker create(PlayerStateStore2 engine, SourceProvider state,
      PlayerFacade settings) {
    return new DiscontinuityTracker(engine, state, settings);
  }
}
