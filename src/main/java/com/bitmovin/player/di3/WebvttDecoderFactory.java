/*
 * Stateless Dagger factory for ExoPlayer's WebvttDecoder, taken from
 * SubtitleModule.Companion.provideWebvttDecoder on each get and checked so a null result throws;
 * create always returns the single factory held in a lazily loaded nested class.
 */
package com.bitmovin.player.di3;

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebvttDecoderFactory implements Factory<WebvttDecoder> {
  public static WebvttDecoderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebvttDecoder provideWebvttDecoder() {
    WebvttDecoder webvttDecoder = SubtitleModule.Companion.provideWebvttDecoder();
    Preconditions.checkNotNullFromProvides(webvttDecoder);
    return webvttDecoder;

  }

  @Override
  public WebvttDecoder get() {
    return provideWebvttDecoder();
  }

  private static final class InstanceHolder {
    private static final WebvttDecoderFactory INSTANCE = new WebvttDecoderFactory();
  }
}
