/*
 * Dagger factory for RemoteAudioQualitySelection. Each get resolves the CastListener,
 * PlayerEventEmitter and SourceProvider providers and passes them to newInstance, which calls the
 * constructor. Because that constructor registers cast event listeners, every get creates an
 * instance that listens until it is disposed.
 */
package com.bitmovin.player.audio2;

import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteAudioQualityFactory implements Factory<RemoteAudioQualitySelection> {
  private final Provider<CastListener> eventEmitterProvider;

  private final Provider<PlayerEventEmitter> playerContextProvider;

  private final Provider<SourceProvider> trackInfoProvider;

  public RemoteAudioQualityFactory(Provider<CastListener> eventEmitterProvider,
      Provider<PlayerEventEmitter> playerContextProvider,
      Provider<SourceProvider> trackInfoProvider) {
    this.eventEmitterProvider = eventEmitterProvider;
    this.playerContextProvider = playerContextProvider;
    this.trackInfoProvider = trackInfoProvider;
  }

  @Override
  public RemoteAudioQualitySelection get() {
    // Arguments are matched to constructor parameters only by position.
    return newInstance(eventEmitterProvider.get(), playerContextProvider.get(), trackInfoProvider.get());
  }

  public static RemoteAudioQualityFactory create(Provider<CastListener> eventEmitterProvider,
      Provider<PlayerEventEmitter> playerContextProvider,
      Provider<SourceProvider> trackInfoProvider) {
    return new RemoteAudioQualityFactory(eventEmitterProvider, playerContextProvider, trackInfoProvider);
  }

  public static RemoteAudioQualitySelection newInstance(CastListener eventEmitter,
      PlayerEventEmitter playerContext, SourceProvider trackInfo) {
    // Callable directly with ready objects; create followed by get is the provider-based path.
    return new RemoteAudioQualitySelection(eventEmitter, playerContext, trackInfo);
  }
}
