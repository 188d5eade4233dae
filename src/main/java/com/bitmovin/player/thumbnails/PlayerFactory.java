/*
 * Builds a ThumbnailLoader from a ScopeProvider, a ThumbnailUriLoader, a SourceEventSink and an
 * HlsTag. get() resolves the four providers left to right, and newPlayer constructs a new loader
 * on each call. create() only stores the providers.
 */
package com.bitmovin.player.thumbnails;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.di.singletons.HlsTag;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.thumbnail.ThumbnailUriLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerFactory implements Factory<ThumbnailLoader> {
  /**
   * Supplies the ScopeProvider, which the constructor receives as player.
   */
  private final Provider<ScopeProvider> playerProvider;

  /**
   * Supplies the ThumbnailUriLoader, the same type that CueFactory passes to ThumbnailTrackLoader.
   */
  private final Provider<ThumbnailUriLoader> thumbnailUriLoaderProvider;

  private final Provider<SourceEventSink> sourceEventSinkProvider;

  /**
   * Supplies the HlsTag, which is passed last.
   */
  private final Provider<HlsTag> hlsTagProvider;

  public PlayerFactory(
      Provider<ScopeProvider> playerProvider,
      Provider<ThumbnailUriLoader> thumbnailUriLoaderProvider,
      Provider<SourceEventSink> sourceEventSinkProvider,
      Provider<HlsTag> hlsTagProvider) {
    this.playerProvider = playerProvider;
    this.thumbnailUriLoaderProvider = thumbnailUriLoaderProvider;
    this.sourceEventSinkProvider = sourceEventSinkProvider;
    this.hlsTagProvider = hlsTagProvider;
  }

  @Override
  public ThumbnailLoader get() {
    return newPlayer(playerProvider.get(), thumbnailUriLoaderProvider.get(), sourceEventSinkProvider.get(), hlsTagProvider.get());
  }

  public static PlayerFactory create(
      Provider<ScopeProvider> playerProvider,
      Provider<ThumbnailUriLoader> thumbnailUriLoaderProvider,
      Provider<SourceEventSink> sourceEventSinkProvider,
      Provider<HlsTag> hlsTagProvider) {
    return new PlayerFactory(playerProvider, thumbnailUriLoaderProvider, sourceEventSinkProvider, hlsTagProvider);
  }

  /**
   * Static so a loader can be built from dependencies that are already resolved. The four
   * parameter types differ, so a call with the arguments out of order fails to compile.
   */
  public static ThumbnailLoader newPlayer(ScopeProvider player,
      ThumbnailUriLoader thumbnailUriLoader, SourceEventSink sourceEventSink, HlsTag hlsTag) {
    return new ThumbnailLoader(player, thumbnailUriLoader, sourceEventSink, hlsTag);
  }
}
