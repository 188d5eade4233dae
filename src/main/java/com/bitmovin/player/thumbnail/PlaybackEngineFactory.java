/*
 * Builds a SourceThumbnailProvider for dependency injection from thirteen dependencies, the first
 * being a String used as the source id. The constructor, or create, stores one provider per
 * dependency. Then get asks every provider for a value and passes the results to newInstance,
 * which forwards them to the SourceThumbnailProvider constructor. Nothing is cached, so each get
 * call builds a new object from whatever the providers return at that moment.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.thumbnails.ThumbnailLoader;
import com.bitmovin.player.subtitles.ThumbnailTrackLoader;
import com.bitmovin.player.dash.BaseUrlSelector;
import com.bitmovin.player.dashthumbnail.DashThumbnailResolver;
import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.di.singletons.HlsTag;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.ScopeHolder;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackEngineFactory implements Factory<SourceThumbnailProvider> {
  /**
   * Supplies the String that newInstance receives first, as sourceId.
   */
  private final Provider<String> sourceIdProvider;

  private final Provider<ScopeProvider> gatewayProvider;

  private final Provider<SelectionHost> settingsProvider;

  private final Provider<SourceProvider> loggerProvider;

  /**
   * Field names do not follow their types, for example loggerProvider holds the SourceProvider
   * provider; what matters is each field's position in the constructor and in newInstance.
   */
  private final Provider<PlayerFacade> analyticsProvider;

  private final Provider<ScopeHolder> networkProvider;

  private final Provider<SourceEventSink> playerProvider;

  /**
   * Provider of the s dependency, which goes eighth in every argument list.
   */
  private final Provider<s> sessionProvider;

  private final Provider<ThumbnailTrackLoader> captionsProvider;

  private final Provider<ThumbnailLoader> bufferProvider;

  private final Provider<DashThumbnailResolver> dataProvider;

  private final Provider<HlsTag> trackProvider;

  private final Provider<BaseUrlSelector> eventProvider;

  /**
   * Providers are stored as given and not called here, so no dependency is built until get runs;
   * the thirteen parameters keep the same order as in create and newInstance.
   */
  public PlaybackEngineFactory(
      Provider<String> sourceIdProvider,
      Provider<ScopeProvider> gatewayProvider,
      Provider<SelectionHost> settingsProvider,
      Provider<SourceProvider> loggerProvider,
      Provider<PlayerFacade> analyticsProvider,
      Provider<ScopeHolder> networkProvider,
      Provider<SourceEventSink> playerProvider,
      Provider<s> sessionProvider,
      Provider<ThumbnailTrackLoader> captionsProvider,
      Provider<ThumbnailLoader> bufferProvider,
      Provider<DashThumbnailResolver> dataProvider,
      Provider<HlsTag> trackProvider,
      Provider<BaseUrlSelector> eventProvider) {
    this.sourceIdProvider = sourceIdProvider;
    this.gatewayProvider = gatewayProvider;
    this.settingsProvider = settingsProvider;
    this.loggerProvider = loggerProvider;
    this.analyticsProvider = analyticsProvider;
    this.networkProvider = networkProvider;
    this.playerProvider = playerProvider;
    this.sessionProvider = sessionProvider;
    this.captionsProvider = captionsProvider;
    this.bufferProvider = bufferProvider;
    this.dataProvider = dataProvider;
    this.trackProvider = trackProvider;
    this.eventProvider = eventProvider;
  }

  @Override
  public SourceThumbnailProvider get() {
    // Values are passed by position, so this order must match the parameter list of newInstance
    // exactly.
    return newInstance(
        sourceIdProvider.get(),
        gatewayProvider.get(),
        settingsProvider.get(),
        loggerProvider.get(),
        analyticsProvider.get(),
        networkProvider.get(),
        playerProvider.get(),
        sessionProvider.get(),
        captionsProvider.get(),
        bufferProvider.get(),
        dataProvider.get(),
        trackProvider.get(),
        eventProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same thirteen providers in
   * the same order.
   */
  public static PlaybackEngineFactory create(Provider<String> sourceIdProvider,
      Provider<ScopeProvider> gatewayProvider, Provider<SelectionHost> settingsProvider,
      Provider<SourceProvider> loggerProvider, Provider<PlayerFacade> analyticsProvider,
      Provider<ScopeHolder> networkProvider, Provider<SourceEventSink> playerProvider,
      Provider<s> sessionProvider, Provider<ThumbnailTrackLoader> captionsProvider,
      Provider<ThumbnailLoader> bufferProvider, Provider<DashThumbnailResolver> dataProvider,
      Provider<HlsTag> trackProvider, Provider<BaseUrlSelector> eventProvider) {
    return new PlaybackEngineFactory(sourceIdProvider, gatewayProvider, settingsProvider,
        loggerProvider, analyticsProvider, networkProvider, playerProvider, sessionProvider,
        captionsProvider, bufferProvider, dataProvider, trackProvider, eventProvider);
  }

  /**
   * Builds the SourceThumbnailProvider straight from ready values instead of providers; get relies
   * on it, and it can also be called where the dependencies already exist.
   */
  public static SourceThumbnailProvider newInstance(String sourceId, ScopeProvider gateway,
      SelectionHost settings, SourceProvider logger, PlayerFacade analytics,
      ScopeHolder network, SourceEventSink player, s session, ThumbnailTrackLoader captions,
      ThumbnailLoader buffer, DashThumbnailResolver data, HlsTag track, BaseUrlSelector event) {
    return new SourceThumbnailProvider(sourceId, gateway, settings, logger, analytics, network,
        player, session, captions, buffer, data, track, event);
  }
}
