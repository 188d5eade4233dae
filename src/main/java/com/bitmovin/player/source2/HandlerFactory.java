/*
 * Creates a SourceDrmProvider from a String id, the player config, the state store, a source
 * provider and a DRM session manager provider. The five providers are kept until get() runs. Each
 * call resolves all of them and passes them through the static create overload to the
 * SourceDrmProvider constructor, yielding a fresh instance every time.
 */
package com.bitmovin.player.source2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.drm3.DrmSessionManagerProvider2;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerFactory implements Factory<SourceDrmProvider> {
  /**
   * This is the only String dependency, so which String value arrives is decided by the binding
   * that supplies this provider, not by the type.
   */
  private final Provider<String> idProvider;

  private final Provider<PlayerConfig> configProvider;

  private final Provider<PlayerStateStore2> engineProvider;

  private final Provider<SourceProvider> stateProvider;

  private final Provider<DrmSessionManagerProvider2> timerProvider;

  public HandlerFactory(Provider<String> idProvider, Provider<PlayerConfig> configProvider,
      Provider<PlayerStateStore2> engineProvider, Provider<SourceProvider> stateProvider,
      Provider<DrmSessionManagerProvider2> timerProvider) {
    this.idProvider = idProvider;
    this.configProvider = configProvider;
    this.engineProvider = engineProvider;
    this.stateProvider = stateProvider;
    this.timerProvider = timerProvider;
  }

  @Override
  public SourceDrmProvider get() {
    return create(idProvider.get(), configProvider.get(), engineProvider.get(), stateProvider.get(),
        timerProvider.get());
  }

  public static HandlerFactory create(Provider<String> idProvider,
      Provider<PlayerConfig> configProvider, Provider<PlayerStateStore2> engineProvider,
      Provider<SourceProvider> stateProvider, Provider<DrmSessionManagerProvider2> timerProvider) {
    return new HandlerFactory(idProvider, configProvider, engineProvider, stateProvider,
        timerProvider);
  }

  /**
   * Arguments reach the SourceDrmProvider constructor in the order received, with the id first and
   * the DRM session manager provider last.
   */
  public static SourceDrmProvider create(String id, PlayerConfig config, PlayerStateStore2 engine,
      SourceProvider state, DrmSessionManagerProvider2 timer) {
    return new SourceDrmProvider(id, config, engine, state, timer);
  }
}
