package com.bitmovin.player.quality;

import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get() builds a selector that subscribes to cast events in its constructor
 * and so needs its own dispose.
 */
public final class RemoteVideoQualitySelector_Factory implements Factory<RemoteVideoQualitySelector> {
  private final Provider<CastListener> contextProvider;

  private final Provider<PlayerEventEmitter> playerProvider;

  private final Provider<SourceProvider> trackContextProvider;

  public RemoteVideoQualitySelector_Factory(Provider<CastListener> contextProvider,
      Provider<PlayerEventEmitter> playerProvider,
      Provider<SourceProvider> trackContextProvider) {
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
    this.trackContextProvider = trackContextProvider;
  }

  @Override
  public RemoteVideoQualitySelector get() {
    // Arguments follow the selector constructor: cast listener, event emitter, source provider.
    return newInstance(contextProvider.get(), playerProvider.get(), trackContextProvider.get());
  }

  public static RemoteVideoQualitySelector_Factory create(Provider<CastListener> contextProvider,
      Provider<PlayerEventEmitter> playerProvider,
      Provider<SourceProvider> trackContextProvider) {
    return new RemoteVideoQualitySelector_Factory(contextProvider, playerProvider, trackContextProvider);
  }

  public static RemoteVideoQualitySelector newInstance(CastListener context,
      PlayerEventEmitter player, SourceProvider trackContext) {
    return new RemoteVideoQualitySelector(context, player, trackContext);
  }
}
