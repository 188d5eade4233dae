/*
 * Builds a ThumbnailTrackLoader from a ThumbnailUriLoader, a ThumbnailParser and a
 * SourceEventSink. get() resolves the three providers in order, and newCue constructs a new loader
 * on each call. create() stores the providers unresolved.
 */
package com.bitmovin.player.subtitles;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.thumbnail.ThumbnailUriLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CueFactory implements Factory<ThumbnailTrackLoader> {
  /**
   * Supplies the ThumbnailUriLoader, which is passed first.
   */
  private final Provider<ThumbnailUriLoader> cueProvider;

  /**
   * Supplies the ThumbnailParser, which newCue receives as cueSource.
   */
  private final Provider<ThumbnailParser> cueSourceProvider;

  private final Provider<SourceEventSink> sourceEventSinkProvider;

  public CueFactory(
      Provider<ThumbnailUriLoader> cueProvider,
      Provider<ThumbnailParser> cueSourceProvider,
      Provider<SourceEventSink> sourceEventSinkProvider) {
    this.cueProvider = cueProvider;
    this.cueSourceProvider = cueSourceProvider;
    this.sourceEventSinkProvider = sourceEventSinkProvider;
  }

  @Override
  public ThumbnailTrackLoader get() {
    return newCue(cueProvider.get(), cueSourceProvider.get(), sourceEventSinkProvider.get());
  }

  public static CueFactory create(
      Provider<ThumbnailUriLoader> cueProvider,
      Provider<ThumbnailParser> cueSourceProvider,
      Provider<SourceEventSink> sourceEventSinkProvider) {
    return new CueFactory(cueProvider, cueSourceProvider, sourceEventSinkProvider);
  }

  /**
   * Static so a loader can be made from dependencies that are already resolved; the three
   * parameter types differ, so a swap fails to compile.
   */
  public static ThumbnailTrackLoader newCue(ThumbnailUriLoader thumbnailUriLoader, ThumbnailParser cueSource,
      SourceEventSink sourceEventSink) {
    return new ThumbnailTrackLoader(thumbnailUriLoader, cueSource, sourceEventSink);
  }
}
