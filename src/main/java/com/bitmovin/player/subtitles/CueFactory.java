package com.bitmovin.player.subtitles;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.thumbnail.ThumbnailUriLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for Cue. The field cueProvider actually supplies a ThumbnailUriLoader, not a Cue.
 */
public final class CueFactory implements Factory<Cue> {
  private final Provider<ThumbnailUriLoader> cueProvider;

  private final Provider<CueSource> cueSourceProvider;

  private final Provider<SourceEventSink> sourceEventSinkProvider;

  public CueFactory(
      Provider<ThumbnailUriLoader> cueProvider,
      Provider<CueSource> cueSourceProvider,
      Provider<SourceEventSink> sourceEventSinkProvider) {
    this.cueProvider = cueProvider;
    this.cueSourceProvider = cueSourceProvider;
    this.sourceEventSinkProvider = sourceEventSinkProvider;
  }

  @Override
  public Cue get() {
    // Provider order must match newCue: loader, cue source, event sink.
    return newCue(cueProvider.get(), cueSourceProvider.get(), sourceEventSinkProvider.get());
  }

  public static CueFactory create(
      Provider<ThumbnailUriLoader> cueProvider,
      Provider<CueSource> cueSourceProvider,
      Provider<SourceEventSink> sourceEventSinkProvider) {
    return new CueFactory(cueProvider, cueSourceProvider, sourceEventSinkProvider);
  }

  public static Cue newCue(ThumbnailUriLoader thumbnailUriLoader, CueSource cueSource,
      SourceEventSink sourceEventSink) {
    return new Cue(thumbnailUriLoader, cueSource, sourceEventSink);
  }
}
