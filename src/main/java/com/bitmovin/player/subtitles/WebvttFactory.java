/*
 * Wraps an ExoPlayer WebvttDecoder in a new WebvttThumbnailParser on each get(), first resolving
 * the decoder from its provider.
 */
package com.bitmovin.player.subtitles;

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebvttFactory implements Factory<WebvttThumbnailParser> {
  private final Provider<WebvttDecoder> webvttProvider;

  public WebvttFactory(Provider<WebvttDecoder> webvttProvider) {
    this.webvttProvider = webvttProvider;
  }

  @Override
  public WebvttThumbnailParser get() {
    return newWebvtt(webvttProvider.get());
  }

  public static WebvttFactory create(Provider<WebvttDecoder> webvttProvider) {
    return new WebvttFactory(webvttProvider);
  }

  /**
   * Static so a parser can be built around a decoder the caller already has.
   */
  public static WebvttThumbnailParser newWebvtt(WebvttDecoder webvttDecoder) {
    return new WebvttThumbnailParser(webvttDecoder);
  }
}
