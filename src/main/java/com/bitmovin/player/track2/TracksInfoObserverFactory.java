/*
 * Builds TracksInfoObserver objects for dependency injection from a String, a SelectionHost, a
 * TrackGroupListener and a PlayerFacade. get resolves the four providers in that order on every
 * call and hands them to newInstance, so each call produces a separate observer. create mirrors
 * the constructor, and newInstance accepts ready-made values.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TracksInfoObserverFactory implements Factory<TracksInfoObserver> {
  private final Provider<String> stringProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  /**
   * Held as a provider like the others, so the listener is obtained only when get runs.
   */
  private final Provider<TrackGroupListener> trackGroupListenerProvider;

  private final Provider<PlayerFacade> playerFacadeProvider;

  public TracksInfoObserverFactory(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<TrackGroupListener> trackGroupListenerProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    // Null providers are accepted here and fail only when get dereferences them.
    this.stringProvider = stringProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.trackGroupListenerProvider = trackGroupListenerProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public TracksInfoObserver get() {
    return newInstance(stringProvider.get(), selectionHostProvider.get(), trackGroupListenerProvider.get(), playerFacadeProvider.get());
  }

  public static TracksInfoObserverFactory create(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<TrackGroupListener> trackGroupListenerProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    return new TracksInfoObserverFactory(stringProvider, selectionHostProvider, trackGroupListenerProvider, playerFacadeProvider);
  }

  public static TracksInfoObserver newInstance(String string, SelectionHost selectionHost,
      TrackGroupListener trackGroupListener, PlayerFacade playerFacade) {
    return new TracksInfoObserver(string, selectionHost, trackGroupListener, playerFacade);
  }
}
