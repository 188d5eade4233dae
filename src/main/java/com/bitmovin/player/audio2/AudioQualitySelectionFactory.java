/*
 * Dagger factory that builds AudioQualitySelection from seven providers, one for each constructor
 * argument. create wraps the providers in a factory for the dependency graph. get resolves every
 * provider on each call and hands the results to newInstance, which calls the constructor
 * directly. Each get therefore returns a new AudioQualitySelection that attaches its own
 * listeners. Providers are matched to constructor parameters only by position, so the argument
 * order in get and newInstance must stay in step with the AudioQualitySelection constructor.
 */
package com.bitmovin.player.audio2;

import android.os.Handler;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.trackselection.TrackSelector;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.SourceProvider;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioQualitySelectionFactory implements Factory<AudioQualitySelection> {
  private final Provider<PlayerEventEmitter> playerProvider;

  private final Provider<SourceProvider> trackInfoProvider;

  private final Provider<ConfigService> mediaSourceProvider;

  private final Provider<PlayerFacade> manifestLoaderProvider;

  private final Provider<TrackSelector> metricsProvider;

  private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * The providers are only stored here; none of them is resolved until get is called.
   */
  public AudioQualitySelectionFactory(Provider<PlayerEventEmitter> playerProvider,
      Provider<SourceProvider> trackInfoProvider, Provider<ConfigService> mediaSourceProvider,
      Provider<PlayerFacade> manifestLoaderProvider, Provider<TrackSelector> metricsProvider,
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider, Provider<Handler> handlerProvider) {
    this.playerProvider = playerProvider;
    this.trackInfoProvider = trackInfoProvider;
    this.mediaSourceProvider = mediaSourceProvider;
    this.manifestLoaderProvider = manifestLoaderProvider;
    this.metricsProvider = metricsProvider;
    this.trackSelectionFactoryProvider = trackSelectionFactoryProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AudioQualitySelection get() {
    // Each provider's get is called once per call here, in constructor parameter order; whether it
    // returns a shared object or a new one is up to that provider.
    return newInstance(playerProvider.get(), trackInfoProvider.get(), mediaSourceProvider.get(), manifestLoaderProvider.get(), metricsProvider.get(), trackSelectionFactoryProvider.get(), handlerProvider.get());
  }

  public static AudioQualitySelectionFactory create(Provider<PlayerEventEmitter> playerProvider,
      Provider<SourceProvider> trackInfoProvider, Provider<ConfigService> mediaSourceProvider,
      Provider<PlayerFacade> manifestLoaderProvider, Provider<TrackSelector> metricsProvider,
      Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider, Provider<Handler> handlerProvider) {
    // Static entry point for generated wiring; it is equivalent to calling the constructor.
    return new AudioQualitySelectionFactory(playerProvider, trackInfoProvider, mediaSourceProvider, manifestLoaderProvider, metricsProvider, trackSelectionFactoryProvider, handlerProvider);
  }

  public static AudioQualitySelection newInstance(PlayerEventEmitter player,
      SourceProvider trackInfo, ConfigService mediaSource, PlayerFacade manifestLoader,
      TrackSelector metrics, ExoTrackSelection.Factory trackSelectionFactory, Handler handler) {
    // This is the single construction path, reached by get and callable directly with ready
    // objects.
    return new AudioQualitySelection(player, trackInfo, mediaSource, manifestLoader, metrics, trackSelectionFactory, handler);
  }
}
