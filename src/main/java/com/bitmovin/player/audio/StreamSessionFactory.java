/*
 * Dagger factory for AudioTrackController, with the same three inputs as EventTransformerFactory.
 * Each get() pulls a ScopeProvider, a SelectionHost and a SourceEventEmitter from its providers
 * and passes them in that order to newInstance, building a new controller per call.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.SourceEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamSessionFactory implements Factory<AudioTrackController> {
  /**
   * streamManager holds the ScopeProvider source, playerCore the SelectionHost and config the
   * SourceEventEmitter.
   */
  private final Provider<ScopeProvider> streamManager;

  private final Provider<SelectionHost> playerCore;

  private final Provider<SourceEventEmitter> config;

  public StreamSessionFactory(Provider<ScopeProvider> streamManager,
      Provider<SelectionHost> playerCore, Provider<SourceEventEmitter> config) {
    this.streamManager = streamManager;
    this.playerCore = playerCore;
    this.config = config;
  }

  @Override
  public AudioTrackController get() {
    return newInstance(streamManager.get(), playerCore.get(), config.get());
  }

  public static StreamSessionFactory create(Provider<ScopeProvider> streamManager,
      Provider<SelectionHost> playerCore, Provider<SourceEventEmitter> config) {
    return new StreamSessionFactory(streamManager, playerCore, config);
  }

  public static AudioTrackController newInstance(ScopeProvider streamManager,
      SelectionHost playerCore, SourceEventEmitter config) {
    return new AudioTrackController(streamManager, playerCore, config);
  }
}
