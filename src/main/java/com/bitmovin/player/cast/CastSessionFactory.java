/*
 * Builds a PlaybackStateListener from a CastContext, an events-package PlayerEventEmitter and a
 * SourceProvider. get() resolves each provider once, in argument order, and newCastSession
 * constructs a new listener from the results. create() only records the providers.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.SourceProvider;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastSessionFactory implements Factory<PlaybackStateListener> {
  /**
   * CastContext is the Google Cast framework's context object, the same type that several other
   * cast factories here take.
   */
  private final Provider<CastContext> castContextProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<SourceProvider> sourceProvider;

  public CastSessionFactory(
      Provider<CastContext> castContextProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider) {
    this.castContextProvider = castContextProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public PlaybackStateListener get() {
    return newCastSession(castContextProvider.get(), eventEmitterProvider.get(), sourceProvider.get());
  }

  public static CastSessionFactory create(
      Provider<CastContext> castContextProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<SourceProvider> sourceProvider) {
    return new CastSessionFactory(castContextProvider, eventEmitterProvider, sourceProvider);
  }

  /**
   * Static so the listener can be built without going through a Provider.
   */
  public static PlaybackStateListener newCastSession(CastContext castContext,
      PlayerEventEmitter eventEmitter, SourceProvider sourceProvider) {
    return new PlaybackStateListener(castContext, eventEmitter, sourceProvider);
  }
}
