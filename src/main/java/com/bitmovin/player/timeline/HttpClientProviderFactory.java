/*
 * Injection factory that builds a CastPlaybackInfo from a CastListener, a PlayerEventEmitter and a
 * ConfigService. The instance only stores the three providers; get resolves each one and forwards
 * the results to newInstance, which calls the constructor in the same order.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.cast.CastListener;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpClientProviderFactory implements Factory<CastPlaybackInfo> {
  private final Provider<CastListener> clientProvider;

  private final Provider<PlayerEventEmitter> trackProvider;

  private final Provider<ConfigService> metadataProvider;

  public HttpClientProviderFactory(
      Provider<CastListener> clientProvider,
      Provider<PlayerEventEmitter> trackProvider,
      Provider<ConfigService> metadataProvider) {
    this.clientProvider = clientProvider;
    this.trackProvider = trackProvider;
    this.metadataProvider = metadataProvider;
  }

  /**
   * A new CastPlaybackInfo is created on every call; whether the dependencies are shared is
   * decided by the providers, not here.
   */
  @Override
  public CastPlaybackInfo get() {
    return newInstance(
        clientProvider.get(),
        trackProvider.get(),
        metadataProvider.get());
  }

  public static HttpClientProviderFactory create(
      Provider<CastListener> clientProvider,
      Provider<PlayerEventEmitter> trackProvider,
      Provider<ConfigService> metadataProvider) {
    return new HttpClientProviderFactory(clientProvider, trackProvider, metadataProvider);
  }

  /**
   * Static entry point that builds the object directly from already resolved dependencies.
   */
  public static CastPlaybackInfo newInstance(CastListener client,
      PlayerEventEmitter track, ConfigService metadata) {
    return new CastPlaybackInfo(client, track, metadata);
  }
}
