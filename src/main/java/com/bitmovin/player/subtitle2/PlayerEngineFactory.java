/*
 * Dagger factory for SubtitleTrackListBuilder. get takes one value from each of the four providers
 * per call, including a plain String from idProvider, and passes them to newInstance, which calls
 * the constructor directly. create only wraps the providers. The order config, id, session, loader
 * must match the SubtitleTrackListBuilder constructor.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track2.FormatLabelProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerEngineFactory implements Factory<SubtitleTrackListBuilder> {
  private final Provider<PlayerConfig> configProvider;

  private final Provider<String> idProvider;

  private final Provider<SourceProvider> sessionProvider;

  private final Provider<FormatLabelProvider> loaderProvider;

  public PlayerEngineFactory(Provider<PlayerConfig> configProvider, Provider<String> idProvider,
      Provider<SourceProvider> sessionProvider, Provider<FormatLabelProvider> loaderProvider) {
    this.configProvider = configProvider;
    this.idProvider = idProvider;
    this.sessionProvider = sessionProvider;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public SubtitleTrackListBuilder get() {
    // Nothing is cached, so each call builds a new SubtitleTrackListBuilder.
    return newInstance(configProvider.get(), idProvider.get(), sessionProvider.get(), loaderProvider.get());
  }

  public static PlayerEngineFactory create(Provider<PlayerConfig> configProvider,
      Provider<String> idProvider, Provider<SourceProvider> sessionProvider, Provider<FormatLabelProvider> loaderProvider) {
    return new PlayerEngineFactory(configProvider, idProvider, sessionProvider, loaderProvider);
  }

  /**
   * Direct construction for callers that already hold all four dependencies.
   */
  public static SubtitleTrackListBuilder newInstance(PlayerConfig config, String id,
      SourceProvider session, FormatLabelProvider loader) {
    return new SubtitleTrackListBuilder(config, id, session, loader);
  }
}
