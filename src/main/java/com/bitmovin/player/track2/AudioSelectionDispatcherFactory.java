/*
 * Builds AudioSelectionDispatcher objects for dependency injection from a String, a SelectionHost
 * and an AudioTrackIdStorage. get resolves the three providers in that order on each call and
 * passes the results to newInstance, so each call yields a new dispatcher. create wraps the
 * constructor, and newInstance bypasses the providers.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.audio.AudioTrackIdStorage;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioSelectionDispatcherFactory implements Factory<AudioSelectionDispatcher> {
  /**
   * Unqualified String provider; the binding decides which String it yields, and that value is
   * passed unchanged as the first constructor argument.
   */
  private final Provider<String> stringProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  private final Provider<AudioTrackIdStorage> audioTrackIdStorageProvider;

  public AudioSelectionDispatcherFactory(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<AudioTrackIdStorage> audioTrackIdStorageProvider) {
    this.stringProvider = stringProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.audioTrackIdStorageProvider = audioTrackIdStorageProvider;
  }

  @Override
  public AudioSelectionDispatcher get() {
    return newInstance(stringProvider.get(), selectionHostProvider.get(), audioTrackIdStorageProvider.get());
  }

  public static AudioSelectionDispatcherFactory create(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<AudioTrackIdStorage> audioTrackIdStorageProvider) {
    return new AudioSelectionDispatcherFactory(stringProvider, selectionHostProvider, audioTrackIdStorageProvider);
  }

  public static AudioSelectionDispatcher newInstance(String string, SelectionHost selectionHost,
      AudioTrackIdStorage audioTrackIdStorage) {
    return new AudioSelectionDispatcher(string, selectionHost, audioTrackIdStorage);
  }
}
