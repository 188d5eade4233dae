/*
 * Dagger factory that builds AudioQualityListProvider objects from an id, a SourceProvider, a
 * TrackMatcher and a SourceEventSink. create wraps the four providers. get resolves all four on
 * every call and forwards them to newInstance, which calls the constructor, so each get yields a
 * new object.
 */
package com.bitmovin.player.audio2;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track2.TrackMatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackSourceFactory implements Factory<AudioQualityListProvider> {
  private final Provider<String> idProvider;

  private final Provider<SourceProvider> trackInfoProvider;

  private final Provider<TrackMatcher> bufferProvider;

  private final Provider<SourceEventSink> sourceConfigProvider;

  /**
   * The providers are only stored here; none of them is resolved before get.
   */
  public PlaybackSourceFactory(Provider<String> idProvider,
      Provider<SourceProvider> trackInfoProvider, Provider<TrackMatcher> bufferProvider,
      Provider<SourceEventSink> sourceConfigProvider) {
    this.idProvider = idProvider;
    this.trackInfoProvider = trackInfoProvider;
    this.bufferProvider = bufferProvider;
    this.sourceConfigProvider = sourceConfigProvider;
  }

  @Override
  public AudioQualityListProvider get() {
    // Values are passed by position, so the order here and in newInstance must match the
    // AudioQualityListProvider constructor.
    return newInstance(idProvider.get(), trackInfoProvider.get(), bufferProvider.get(), sourceConfigProvider.get());
  }

  public static PlaybackSourceFactory create(Provider<String> idProvider,
      Provider<SourceProvider> trackInfoProvider, Provider<TrackMatcher> bufferProvider,
      Provider<SourceEventSink> sourceConfigProvider) {
    return new PlaybackSourceFactory(idProvider, trackInfoProvider, bufferProvider, sourceConfigProvider);
  }

  public static AudioQualityListProvider newInstance(String id, SourceProvider trackInfo, TrackMatcher buffer,
      SourceEventSink sourceConfig) {
    return new AudioQualityListProvider(id, trackInfo, buffer, sourceConfig);
  }
}
