/*
 * Dagger factory for LocalSourceLoader. It is built from an Android Context, the PlayerConfig, a
 * SourceProvider, a TrackSelector, a TrackParametersProvider and the PlayerFacade imported from
 * the exoplayer package. get() resolves the six providers in that order and passes the results to
 * newInstance, which calls the LocalSourceLoader constructor, so each call builds a new loader.
 */
package com.bitmovin.player.source;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.trackselection.TrackParametersProvider;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerFactory implements Factory<LocalSourceLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerConfig> configProvider;

  /**
   * Typed Provider<SourceProvider>; its value becomes the third constructor argument.
   */
  private final Provider<SourceProvider> stateProvider;

  /**
   * Typed Provider<TrackSelector>; its value is the fourth constructor argument.
   */
  private final Provider<TrackSelector> sourceProvider;

  /**
   * Typed Provider<TrackParametersProvider>; its value is the fifth constructor argument.
   */
  private final Provider<TrackParametersProvider> sourceHelperProvider;

  /**
   * Typed Provider<PlayerFacade> from the exoplayer package; its value is the sixth and last
   * constructor argument.
   */
  private final Provider<PlayerFacade> settingsProvider;

  public PlayerFactory(Provider<Context> contextProvider, Provider<PlayerConfig> configProvider,
      Provider<SourceProvider> stateProvider, Provider<TrackSelector> sourceProvider,
      Provider<TrackParametersProvider> sourceHelperProvider, Provider<PlayerFacade> settingsProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.stateProvider = stateProvider;
    this.sourceProvider = sourceProvider;
    this.sourceHelperProvider = sourceHelperProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocalSourceLoader get() {
    return newInstance(contextProvider.get(), configProvider.get(), stateProvider.get(), sourceProvider.get(), sourceHelperProvider.get(), settingsProvider.get());
  }

  public static PlayerFactory create(Provider<Context> contextProvider,
      Provider<PlayerConfig> configProvider, Provider<SourceProvider> stateProvider,
      Provider<TrackSelector> sourceProvider, Provider<TrackParametersProvider> sourceHelperProvider,
      Provider<PlayerFacade> settingsProvider) {
    return new PlayerFactory(contextProvider, configProvider, stateProvider, sourceProvider, sourceHelperProvider, settingsProvider);
  }

  public static LocalSourceLoader newInstance(Context context, PlayerConfig config,
      SourceProvider state, TrackSelector source, TrackParametersProvider sourceHelper, PlayerFacade settings) {
    // Arguments reach the constructor in the same positions the fields hold in get(); nothing is
    // validated.
    return new LocalSourceLoader(context, config, state, source, sourceHelper, settings);
  }
}
