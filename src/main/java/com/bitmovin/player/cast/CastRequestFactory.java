/*
 * Builds a CastVolumeSync from a ScopeProvider, a VolumeStateStore, an events-package
 * PlayerEventEmitter and a CastContext. get() resolves the four providers left to right, and
 * newCastRequest constructs a new instance on each call. create() only stores the providers.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.store.VolumeStateStore;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastRequestFactory implements Factory<CastVolumeSync> {
  /**
   * Supplies the ScopeProvider, which the constructor receives as player.
   */
  private final Provider<ScopeProvider> castRequestProvider;

  /**
   * The same VolumeStateStore type that TrackFactory wraps into a PlayerBufferApi.
   */
  private final Provider<VolumeStateStore> volumeStateStoreProvider;

  private final Provider<PlayerEventEmitter> eventEmitterProvider;

  private final Provider<CastContext> castContextProvider;

  public CastRequestFactory(Provider<ScopeProvider> castRequestProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<CastContext> castContextProvider) {
    this.castRequestProvider = castRequestProvider;
    this.volumeStateStoreProvider = volumeStateStoreProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.castContextProvider = castContextProvider;
  }

  @Override
  public CastVolumeSync get() {
    return newCastRequest(castRequestProvider.get(), volumeStateStoreProvider.get(), eventEmitterProvider.get(), castContextProvider.get());
  }

  public static CastRequestFactory create(Provider<ScopeProvider> castRequestProvider,
      Provider<VolumeStateStore> volumeStateStoreProvider,
      Provider<PlayerEventEmitter> eventEmitterProvider,
      Provider<CastContext> castContextProvider) {
    return new CastRequestFactory(castRequestProvider, volumeStateStoreProvider, eventEmitterProvider, castContextProvider);
  }

  /**
   * Static so the object can be built from resolved dependencies without going through any
   * Provider.
   */
  public static CastVolumeSync newCastRequest(ScopeProvider player,
      VolumeStateStore volumeStateStore, PlayerEventEmitter eventEmitter,
      CastContext castContext) {
    return new CastVolumeSync(player, volumeStateStore, eventEmitter, castContext);
  }
}
