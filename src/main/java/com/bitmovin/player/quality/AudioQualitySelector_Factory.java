/*
 * Dagger factory that builds a VideoQualityMapper from four providers. create() stores the
 * providers, and each get() asks every provider for a value in the order source id, event sink,
 * matcher, source provider. It then passes them to newInstance, which calls the constructor, so
 * every get() yields a new mapper.
 */
package com.bitmovin.player.quality;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.source.SourceProvider;
import com.bitmovin.player.track2.TrackMatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioQualitySelector_Factory implements Factory<VideoQualityMapper> {
  private final Provider<String> sourceIdProvider;

  private final Provider<SourceEventSink> hostProvider;

  private final Provider<TrackMatcher> registryProvider;

  private final Provider<SourceProvider> contextProvider;

  public AudioQualitySelector_Factory(Provider<String> sourceIdProvider,
      Provider<SourceEventSink> hostProvider, Provider<TrackMatcher> registryProvider,
      Provider<SourceProvider> contextProvider) {
    this.sourceIdProvider = sourceIdProvider;
    this.hostProvider = hostProvider;
    this.registryProvider = registryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoQualityMapper get() {
    // Whether the four arguments are shared between mappers depends on how each provider is
    // scoped; this factory caches nothing.
    return newInstance(sourceIdProvider.get(), hostProvider.get(), registryProvider.get(), contextProvider.get());
  }

  public static AudioQualitySelector_Factory create(Provider<String> sourceIdProvider,
      Provider<SourceEventSink> hostProvider, Provider<TrackMatcher> registryProvider,
      Provider<SourceProvider> contextProvider) {
    return new AudioQualitySelector_Factory(sourceIdProvider, hostProvider, registryProvider, contextProvider);
  }

  /**
   * Static, so a mapper can be built from values already in hand without any factory instance.
   */
  public static VideoQualityMapper newInstance(String sourceId, SourceEventSink host,
      TrackMatcher registry, SourceProvider context) {
    return new VideoQualityMapper(sourceId, host, registry, context);
  }
}
