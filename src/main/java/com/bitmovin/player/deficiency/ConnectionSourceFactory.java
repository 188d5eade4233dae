/*
 * Dagger factory that builds a SourceEventReporter from an Android Context and a
 * SourceEventEmitter, the emitter coming from the provider named settingsProvider. get() reads
 * both providers anew on every call and passes the values to newInstance, so each call yields a
 * new reporter, while create only stores the providers and builds nothing.
 */
package com.bitmovin.player.deficiency;

import android.content.Context;

import com.bitmovin.player.events.SourceEventEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionSourceFactory implements Factory<SourceEventReporter> {
  private final Provider<Context> contextProvider;

  private final Provider<SourceEventEmitter> settingsProvider;

  public ConnectionSourceFactory(Provider<Context> contextProvider,
      Provider<SourceEventEmitter> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SourceEventReporter get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static ConnectionSourceFactory create(Provider<Context> contextProvider,
      Provider<SourceEventEmitter> settingsProvider) {
    return new ConnectionSourceFactory(contextProvider, settingsProvider);
  }

  public static SourceEventReporter newInstance(Context context, SourceEventEmitter settings) {
    return new SourceEventReporter(context, settings);
  }
}
