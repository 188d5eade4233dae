package com.bitmovin.player.subtitles;

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for Webvtt wrapping an ExoPlayer WebvttDecoder; the decoder is fetched anew on
 * every get().
 */
public final class WebvttFactory implements Factory<Webvtt> {
  private final Provider<WebvttDecoder> webvttProvider;

  public WebvttFactory(Provider<WebvttDecoder> webvttProvider) {
    this.webvttProvider = webvttProvider;
  }

  @Override
  public Webvtt get() {
    return newWebvtt(webvttProvider.get());
  }

  public static WebvttFactory create(Provider<WebvttDecoder> webvttProvider) {
    return new WebvttFactory(webvttProvider);
  }

  public static Webvtt newWebvtt(WebvttDecoder webvttDecoder) {
    return new Webvtt(webvttDecoder);
  }
}
