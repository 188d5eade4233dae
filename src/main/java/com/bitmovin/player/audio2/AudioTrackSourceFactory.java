/*
 * Dagger factory for AudioTrackSource. get resolves the id, SelectionHost and ScopeProvider
 * providers and passes the values to newInstance, which calls the constructor directly. create
 * only wraps the providers, so each get builds a new AudioTrackSource.
 */
package com.bitmovin.player.audio2;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioTrackSourceFactory implements Factory<AudioTrackSource> {
  private final Provider<String> idProvider;

  private final Provider<SelectionHost> eventSinkProvider;

  private final Provider<ScopeProvider> playbackSessionProvider;

  public AudioTrackSourceFactory(Provider<String> idProvider,
      Provider<SelectionHost> eventSinkProvider, Provider<ScopeProvider> playbackSessionProvider) {
    this.idProvider = idProvider;
    this.eventSinkProvider = eventSinkProvider;
    this.playbackSessionProvider = playbackSessionProvider;
  }

  @Override
  public AudioTrackSource get() {
    // The three values are passed by position, so this order must match the AudioTrackSource
    // constructor.
    return newInstance(idProvider.get(), eventSinkProvider.get(), playbackSessionProvider.get());
  }

  public static AudioTrackSourceFactory create(Provider<String> idProvider,
      Provider<SelectionHost> eventSinkProvider, Provider<ScopeProvider> playbackSessionProvider) {
    return new AudioTrackSourceFactory(idProvider, eventSinkProvider, playbackSessionProvider);
  }

  public static AudioTrackSource newInstance(String id, SelectionHost eventSink,
      ScopeProvider playbackSession) {
    // Callable directly with ready objects, bypassing the providers.
    return new AudioTrackSource(id, eventSink, playbackSession);
  }
}
