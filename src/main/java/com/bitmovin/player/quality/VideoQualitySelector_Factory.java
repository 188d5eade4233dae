/*
 * Dagger factory for VideoQualitySelector, which needs eight dependencies: event emitter, scope
 * holder, source provider, config service, player facade, track selector, adaptive track selection
 * factory and a Handler. create() keeps the eight providers, and get() resolves each of them on
 * every call and passes them to newInstance, which runs the selector's constructor. That
 * constructor attaches listeners and applies the viewport, so each get() yields a new selector
 * that is already wired.
 */
package com.bitmovin.player.quality;

import android.os.Handler;

import com.bitmovin.player.di.singletons.ScopeHolder;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoQualitySelector_Factory implements Factory<VideoQualitySelector> {
  private final Provider<PlayerEventEmitter> playerProvider;

  /**
   * The provider field names do not describe the types they hold; the providers line up with the
   * constructor only by position, so any reordering has to be repeated in get(), create() and
   * newInstance.
   */
  private final Provider<ScopeHolder> adaptationProvider;

  private final Provider<SourceProvider> trackProvider;

  private final Provider<ConfigService> contextProvider;

  private final Provider<PlayerFacade> registryProvider;

  private final Provider<TrackSelector> configProvider;

  private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

  private final Provider<Handler> handlerProvider;

  public VideoQualitySelector_Factory(Provider<PlayerEventEmitter> playerProvider,
      Provider<ScopeHolder> adaptationProvider, Provider<SourceProvider> trackProvider,
      Provider<ConfigService> contextProvider, Provider<PlayerFacade> registryProvider,
      Provider<TrackSelector> configProvider,
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider,
      Provider<Handler> handlerProvider) {
    this.playerProvider = playerProvider;
    this.adaptationProvider = adaptationProvider;
    this.trackProvider = trackProvider;
    this.contextProvider = contextProvider;
    this.registryProvider = registryProvider;
    this.configProvider = configProvider;
    this.trackSelectionFactoryProvider = trackSelectionFactoryProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public VideoQualitySelector get() {
    // Java evaluates the arguments left to right, so if one provider throws, the providers after
    // it are never asked.
    return newInstance(playerProvider.get(), adaptationProvider.get(), trackProvider.get(), contextProvider.get(), registryProvider.get(), configProvider.get(), trackSelectionFactoryProvider.get(), handlerProvider.get());
  }

  public static VideoQualitySelector_Factory create(Provider<PlayerEventEmitter> playerProvider,
      Provider<ScopeHolder> adaptationProvider, Provider<SourceProvider> trackProvider,
      Provider<ConfigService> contextProvider, Provider<PlayerFacade> registryProvider,
      Provider<TrackSelector> configProvider,
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider,
      Provider<Handler> handlerProvider) {
    return new VideoQualitySelector_Factory(playerProvider, adaptationProvider, trackProvider, contextProvider, registryProvider, configProvider, trackSelectionFactoryProvider, handlerProvider);
  }

  public static VideoQualitySelector newInstance(PlayerEventEmitter player, ScopeHolder adaptation,
      SourceProvider track, ConfigService context, PlayerFacade registry, TrackSelector config,
      ExoTrackSelection.Factory trackSelectionFactory, Handler handler) {
    // The Handler provider's value becomes the selector's playerScope argument.
    return new VideoQualitySelector(player, adaptation, track, context, registry, config, trackSelectionFactory, handler);
  }
}
