/*
 * Builds TrackSelectionController objects for dependency injection from a String and a
 * SelectionHost; get resolves both providers anew on every call, so repeated calls give distinct
 * controllers that may still share whatever the providers return.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackSelectionControllerFactory implements Factory<TrackSelectionController> {
  private final Provider<String> stringProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  public TrackSelectionControllerFactory(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider) {
    this.stringProvider = stringProvider;
    this.selectionHostProvider = selectionHostProvider;
  }

  @Override
  public TrackSelectionController get() {
    return newInstance(stringProvider.get(), selectionHostProvider.get());
  }

  public static TrackSelectionControllerFactory create(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider) {
    return new TrackSelectionControllerFactory(stringProvider, selectionHostProvider);
  }

  /**
   * Direct construction path that skips the providers and performs no checks on its arguments.
   */
  public static TrackSelectionController newInstance(String string, SelectionHost selectionHost) {
    return new TrackSelectionController(string, selectionHost);
  }
}
