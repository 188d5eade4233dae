/*
 * Dagger factory for AudioSelectionManager. Each get() pulls a ScopeProvider, a SelectionHost and
 * a SourceEventEmitter from the three providers and hands them, in that order, to newInstance.
 * Every call therefore builds a new manager from fresh provider results.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.events.SourceEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventTransformerFactory implements Factory<AudioSelectionManager> {
  /**
   * streamManager supplies the ScopeProvider, playerCore the SelectionHost and config the
   * SourceEventEmitter. create, the constructor and newInstance all take their parameters in this
   * same order.
   */
  private final Provider<ScopeProvider> streamManager;

  private final Provider<SelectionHost> playerCore;

  private final Provider<SourceEventEmitter> config;

  public EventTransformerFactory(Provider<ScopeProvider> streamManager,
      Provider<SelectionHost> playerCore, Provider<SourceEventEmitter> config) {
    this.streamManager = streamManager;
    this.playerCore = playerCore;
    this.config = config;
  }

  @Override
  public AudioSelectionManager get() {
    return newInstance(streamManager.get(), playerCore.get(), config.get());
  }

  public static EventTransformerFactory create(Provider<ScopeProvider> streamManager,
      Provider<SelectionHost> playerCore, Provider<SourceEventEmitter> config) {
    return new EventTransformerFactory(streamManager, playerCore, config);
  }

  public static AudioSelectionManager newInstance(ScopeProvider streamManager,
      SelectionHost playerCore, SourceEventEmitter config) {
    return new AudioSelectionManager(streamManager, playerCore, config);
  }
}
