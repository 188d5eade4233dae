package com.bitmovin.player.buffer;

import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for Source, combining a SelectionHost with a Media; each get() makes new
 * instances of both, through their providers.
 */
public final class SourceFactory implements Factory<Source> {
  private final Provider<SelectionHost> sourceProvider;

  private final Provider<Media> mediaProvider;

  public SourceFactory(Provider<SelectionHost> sourceProvider, Provider<Media> mediaProvider) {
    this.sourceProvider = sourceProvider;
    this.mediaProvider = mediaProvider;
  }

  @Override
  public Source get() {
    return newSource(sourceProvider.get(), mediaProvider.get());
  }

  public static SourceFactory create(Provider<SelectionHost> sourceProvider,
      Provider<Media> mediaProvider) {
    return new SourceFactory(sourceProvider, mediaProvider);
  }

  public static Source newSource(SelectionHost sourceProvider, Media media) {
    return new Source(sourceProvider, media);
  }
}
