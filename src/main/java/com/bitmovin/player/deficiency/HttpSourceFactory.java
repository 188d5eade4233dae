/*
 * Dagger factory that builds a PlayerErrorReporter from an Android Context and a
 * PlayerEventEmitter, the emitter coming from the provider named settingsProvider. Each get() call
 * reads both providers again and hands the values to newInstance, so it returns a new reporter
 * every time, while create merely wraps the providers.
 */
package com.bitmovin.player.deficiency;

import android.content.Context;

import com.bitmovin.player.events.PlayerEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpSourceFactory implements Factory<PlayerErrorReporter> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerEventEmitter> settingsProvider;

  public HttpSourceFactory(Provider<Context> contextProvider,
      Provider<PlayerEventEmitter> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PlayerErrorReporter get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static HttpSourceFactory create(Provider<Context> contextProvider,
      Provider<PlayerEventEmitter> settingsProvider) {
    return new HttpSourceFactory(contextProvider, settingsProvider);
  }

  public static PlayerErrorReporter newInstance(Context context, PlayerEventEmitter settings) {
    return new PlayerErrorReporter(context, settings);
  }
}
