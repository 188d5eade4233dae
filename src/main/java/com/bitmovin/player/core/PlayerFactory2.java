/*
 * Builds DefaultPlayer instances for Dagger by holding sixteen providers and resolving them only
 * when a player is requested. The static create method wraps a set of providers in a factory. Each
 * get() call then reads every provider once and hands the results, in a fixed order, to
 * newInstance, which runs the DefaultPlayer constructor. The factory keeps no player of its own,
 * so every get() builds a new DefaultPlayer; whether its dependencies are shared depends on how
 * each provider is scoped.
 */
package com.bitmovin.player.core;

import android.os.Handler;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.ads.ViewGroupWatcher;
import com.bitmovin.player.cast.CastRemoteControl;
import com.bitmovin.player.cast.CastVolumeSync;
import com.bitmovin.player.deficiency.PlayerErrorSink;
import com.bitmovin.player.drm3.DrmSessionManagerCache;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.license.LicenseController;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.SourceController2;
import com.bitmovin.player.store.VolumeStateStore;
import com.bitmovin.player.sync.TimeOffsetSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerFactory2 implements Factory<DefaultPlayer> {
  /**
   * Each field holds an unresolved provider, so no dependency is created when the factory itself
   * is constructed. Field names follow the constructor parameter names rather than the provided
   * types, so match fields by position and type when adding or reordering one.
   */
  private final Provider<PlayerConfig> config;

  private final Provider<Handler> handler;

  private final Provider<PlayerEventEmitter> playbackController;

  private final Provider<VolumeStateStore> session;

  private final Provider<ConfigService> adsManager;

  private final Provider<PlayerErrorSink> drmManager;

  private final Provider<LicenseController> networkManager;

  private final Provider<BufferApi> bufferApi;

  private final Provider<PlayerFacade> analyticsCollector;

  private final Provider<TimeOffsetSource> castManager;

  private final Provider<SourceController2> trackSelector;

  private final Provider<DrmSessionManagerCache> subtitleManager;

  private final Provider<VrApi> vrApi;

  private final Provider<ViewGroupWatcher> audioManager;

  private final Provider<CastVolumeSync> metadataProvider;

  private final Provider<CastRemoteControl> playbackSettings;

  public PlayerFactory2(Provider<PlayerConfig> config, Provider<Handler> handler,
      Provider<PlayerEventEmitter> playbackController, Provider<VolumeStateStore> session,
      Provider<ConfigService> adsManager, Provider<PlayerErrorSink> drmManager,
      Provider<LicenseController> networkManager, Provider<BufferApi> bufferApi,
      Provider<PlayerFacade> analyticsCollector, Provider<TimeOffsetSource> castManager,
      Provider<SourceController2> trackSelector,
      Provider<DrmSessionManagerCache> subtitleManager, Provider<VrApi> vrApi,
      Provider<ViewGroupWatcher> audioManager, Provider<CastVolumeSync> metadataProvider,
      Provider<CastRemoteControl> playbackSettings) {
    // The constructor only stores the providers and does no null checks, so a null provider
    // surfaces only when get() calls it.
    this.config = config;
    this.handler = handler;
    this.playbackController = playbackController;
    this.session = session;
    this.adsManager = adsManager;
    this.drmManager = drmManager;
    this.networkManager = networkManager;
    this.bufferApi = bufferApi;
    this.analyticsCollector = analyticsCollector;
    this.castManager = castManager;
    this.trackSelector = trackSelector;
    this.subtitleManager = subtitleManager;
    this.vrApi = vrApi;
    this.audioManager = audioManager;
    this.metadataProvider = metadataProvider;
    this.playbackSettings = playbackSettings;
  }

  @Override
  public DefaultPlayer get() {
    // Java evaluates arguments left to right, so the providers are resolved in the listed order.
    // If one throws, the providers after it are never called and no player is built. The order
    // here must match newInstance's parameters, since that is the only link between each provider
    // and its constructor slot.
    return newInstance(config.get(), handler.get(), playbackController.get(), session.get(), adsManager.get(), drmManager.get(), networkManager.get(), bufferApi.get(), analyticsCollector.get(), castManager.get(), trackSelector.get(), subtitleManager.get(), vrApi.get(), audioManager.get(), metadataProvider.get(), playbackSettings.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory without resolving any of
   * them. Each call returns a separate factory, and nothing is cached between calls.
   */
  public static PlayerFactory2 create(Provider<PlayerConfig> config, Provider<Handler> handler,
      Provider<PlayerEventEmitter> playbackController, Provider<VolumeStateStore> session,
      Provider<ConfigService> adsManager, Provider<PlayerErrorSink> drmManager,
      Provider<LicenseController> networkManager, Provider<BufferApi> bufferApi,
      Provider<PlayerFacade> analyticsCollector, Provider<TimeOffsetSource> castManager,
      Provider<SourceController2> trackSelector,
      Provider<DrmSessionManagerCache> subtitleManager, Provider<VrApi> vrApi,
      Provider<ViewGroupWatcher> audioManager, Provider<CastVolumeSync> metadataProvider,
      Provider<CastRemoteControl> playbackSettings) {
    return new PlayerFactory2(config, handler, playbackController, session, adsManager, drmManager, networkManager, bufferApi, analyticsCollector, castManager, trackSelector, subtitleManager, vrApi, audioManager, metadataProvider, playbackSettings);
  }

  /**
   * Builds a player from dependencies that have already been resolved, for callers that do not go
   * through a provider. create, get and this method all use the same sixteen-argument order, so a
   * change to DefaultPlayer's constructor must be made in all three.
   */
  public static DefaultPlayer newInstance(PlayerConfig config, Handler handler,
      PlayerEventEmitter playbackController, VolumeStateStore session, ConfigService adsManager,
      PlayerErrorSink drmManager, LicenseController networkManager, BufferApi bufferApi,
      PlayerFacade analyticsCollector, TimeOffsetSource castManager,
      SourceController2 trackSelector, DrmSessionManagerCache subtitleManager, VrApi vrApi,
      ViewGroupWatcher audioManager, CastVolumeSync metadataProvider,
      CastRemoteControl playbackSettings) {
    return new DefaultPlayer(config, handler, playbackController, session, adsManager, drmManager, networkManager, bufferApi, analyticsCollector, castManager, trackSelector, subtitleManager, vrApi, audioManager, metadataProvider, playbackSettings);
  }
}
