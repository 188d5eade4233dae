/*
 * Builds TracksChangeHandler objects for dependency injection from seven inputs: a String, a
 * SelectionHost, a VideoQualityProvider, subtitle and audio track translators, a TrackSelector and
 * a PlayerFacade. The constructor only stores the providers, so creating the factory creates no
 * dependencies. Each get call resolves all seven providers in the order listed and passes them to
 * newInstance, which builds a new handler. create is a static equivalent of the constructor, and
 * newInstance also serves callers that already hold the objects.
 */
package com.bitmovin.player.track2;

import com.bitmovin.player.audio.AudioTrackTranslator;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.quality.VideoQualityProvider;
import com.bitmovin.player.store.SelectionHost;
import com.bitmovin.player.subtitle2.SubtitleTrackTranslator;
import com.bitmovin.player.trackselection.TrackSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TracksChangeHandlerFactory implements Factory<TracksChangeHandler> {
  /**
   * Unqualified String binding; the injection setup decides its value, which is passed through as
   * the first argument.
   */
  private final Provider<String> stringProvider;

  private final Provider<SelectionHost> selectionHostProvider;

  private final Provider<VideoQualityProvider> videoQualityProviderProvider;

  private final Provider<SubtitleTrackTranslator> subtitleTrackTranslatorProvider;

  private final Provider<AudioTrackTranslator> audioTrackTranslatorProvider;

  private final Provider<TrackSelector> trackSelectorProvider;

  private final Provider<PlayerFacade> playerFacadeProvider;

  public TracksChangeHandlerFactory(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<VideoQualityProvider> videoQualityProviderProvider,
      Provider<SubtitleTrackTranslator> subtitleTrackTranslatorProvider,
      Provider<AudioTrackTranslator> audioTrackTranslatorProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    this.stringProvider = stringProvider;
    this.selectionHostProvider = selectionHostProvider;
    this.videoQualityProviderProvider = videoQualityProviderProvider;
    this.subtitleTrackTranslatorProvider = subtitleTrackTranslatorProvider;
    this.audioTrackTranslatorProvider = audioTrackTranslatorProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.playerFacadeProvider = playerFacadeProvider;
  }

  @Override
  public TracksChangeHandler get() {
    // Providers are resolved in argument order; if one throws, the later providers are never asked
    // and no handler is created.
    return newInstance(stringProvider.get(), selectionHostProvider.get(), videoQualityProviderProvider.get(), subtitleTrackTranslatorProvider.get(), audioTrackTranslatorProvider.get(), trackSelectorProvider.get(), playerFacadeProvider.get());
  }

  public static TracksChangeHandlerFactory create(Provider<String> stringProvider,
      Provider<SelectionHost> selectionHostProvider,
      Provider<VideoQualityProvider> videoQualityProviderProvider,
      Provider<SubtitleTrackTranslator> subtitleTrackTranslatorProvider,
      Provider<AudioTrackTranslator> audioTrackTranslatorProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<PlayerFacade> playerFacadeProvider) {
    // Nothing is validated; a null provider is stored and fails only when get calls it.
    return new TracksChangeHandlerFactory(stringProvider, selectionHostProvider, videoQualityProviderProvider, subtitleTrackTranslatorProvider, audioTrackTranslatorProvider, trackSelectorProvider, playerFacadeProvider);
  }

  /**
   * No provider is involved, so code that already holds the seven objects can build a handler
   * directly.
   */
  public static TracksChangeHandler newInstance(String string, SelectionHost selectionHost,
      VideoQualityProvider videoQualityProvider, SubtitleTrackTranslator subtitleTrackTranslator,
      AudioTrackTranslator audioTrackTranslator, TrackSelector trackSelector,
      PlayerFacade playerFacade) {
    return new TracksChangeHandler(string, selectionHost, videoQualityProvider, subtitleTrackTranslator, audioTrackTranslator, trackSelector, playerFacade);
  }
}
