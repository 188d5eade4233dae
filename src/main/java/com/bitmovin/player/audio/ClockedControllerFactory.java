/*
 * Dagger factory for StoreTrackObserver. get() resolves all three providers on each call and
 * passes a SelectionHost, a TrackSelector and a ScopeProvider, in that order, to newInstance.
 * newInstance calls the StoreTrackObserver constructor, so every call yields a new observer.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClockedControllerFactory implements Factory<StoreTrackObserver> {
  /**
   * playerCore supplies the SelectionHost, clock the TrackSelector and streamManager the
   * ScopeProvider. The constructor stores all three unchanged, and none is resolved before get()
   * runs.
   */
  private final Provider<SelectionHost> playerCore;

  private final Provider<TrackSelector> clock;

  private final Provider<ScopeProvider> streamManager;

  public ClockedControllerFactory(Provider<SelectionHost> playerCore, Provider<TrackSelector> clock,
      Provider<ScopeProvider> streamManager) {
    this.playerCore = playerCore;
    this.clock = clock;
    this.streamManager = streamManager;
  }

  @Override
  public StoreTrackObserver get() {
    return newInstance(playerCore.get(), clock.get(), streamManager.get());
  }

  public static ClockedControllerFactory create(Provider<SelectionHost> playerCore,
      Provider<TrackSelector> clock, Provider<ScopeProvider> streamManager) {
    return new ClockedControllerFactory(playerCore, clock, streamManager);
  }

  public static StoreTrackObserver newInstance(SelectionHost playerCore, TrackSelector clock,
      ScopeProvider streamManager) {
    return new StoreTrackObserver(playerCore, clock, streamManager);
  }
}
