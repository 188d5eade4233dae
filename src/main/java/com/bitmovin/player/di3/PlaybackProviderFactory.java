/*
 * Builds the PlaybackService through PlaybackServiceModule.Companion.providePlaybackService,
 * passing the CastPlayer first and the LiveLatencyController second; a null result throws from
 * checkNotNullFromProvides. The static providePlaybackProvider can be called with instances
 * already in hand, skipping the providers.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.CastPlayer;
import com.bitmovin.player.timeline.LiveLatencyController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds a PlaybackService from a CastPlayer and a LiveLatencyController,
 * both fetched from their providers on every get call.
 */
public final class PlaybackProviderFactory implements Factory<PlaybackService> {
  private final Provider<CastPlayer> playbackProvider;

  private final Provider<LiveLatencyController> settingsProvider;

  public PlaybackProviderFactory(Provider<CastPlayer> provider, Provider<LiveLatencyController> provider2) {
    playbackProvider = provider;
    settingsProvider = provider2;
  }

  @Override
  public PlaybackService get() {
    // Java evaluates arguments left to right, so the CastPlayer provider is read before the
    // LiveLatencyController provider and any side effects of creating them happen in that order.
    return providePlaybackProvider(playbackProvider.get(), settingsProvider.get());
  }

  public static PlaybackProviderFactory create(Provider<CastPlayer> provider, Provider<LiveLatencyController> provider2) {
    return new PlaybackProviderFactory(provider, provider2);
  }

  public static PlaybackService providePlaybackProvider(CastPlayer sourceManager, LiveLatencyController liveLatencyController) {
    return Preconditions.<PlaybackService>checkNotNullFromProvides(PlaybackServiceModule.Companion.providePlaybackService(sourceManager, liveLatencyController));
  }
}
