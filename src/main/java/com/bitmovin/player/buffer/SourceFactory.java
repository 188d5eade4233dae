/*
 * Produces a LocalBufferLevelSelector from a SelectionHost and a LocalBufferLevelProvider, the
 * type MediaFactory constructs. Each get() resolves both providers, and newSource builds a new
 * selector from them.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.store.SelectionHost;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceFactory implements Factory<LocalBufferLevelSelector> {
  private final Provider<SelectionHost> sourceProvider;

  /**
   * Supplies the LocalBufferLevelProvider, which is passed second to the selector.
   */
  private final Provider<LocalBufferLevelProvider> mediaProvider;

  public SourceFactory(Provider<SelectionHost> sourceProvider, Provider<LocalBufferLevelProvider> mediaProvider) {
    this.sourceProvider = sourceProvider;
    this.mediaProvider = mediaProvider;
  }

  @Override
  public LocalBufferLevelSelector get() {
    return newSource(sourceProvider.get(), mediaProvider.get());
  }

  public static SourceFactory create(Provider<SelectionHost> sourceProvider,
      Provider<LocalBufferLevelProvider> mediaProvider) {
    return new SourceFactory(sourceProvider, mediaProvider);
  }

  /**
   * Static so a selector can be made from instances the caller already holds.
   */
  public static LocalBufferLevelSelector newSource(SelectionHost sourceProvider, LocalBufferLevelProvider media) {
    return new LocalBufferLevelSelector(sourceProvider, media);
  }
}
