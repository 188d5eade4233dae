/*
 * Dagger factory that supplies an Android Handler: get takes a Looper from the Looper provider and
 * passes it, with the held ContextModule, to the static provideHandler, which builds it through
 * ContextModule.provideHandler and throws if that returns null. A Looper must therefore be
 * obtainable before a Handler can be made.
 */
package com.bitmovin.player.di3;

import android.os.Handler;
import android.os.Looper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandlerFactory implements Factory<Handler> {
  private final ContextModule module;

  private final Provider<Looper> looperProvider;

  public HandlerFactory(ContextModule contextModule, Provider<Looper> provider) {
    module = contextModule;
    looperProvider = provider;
  }

  @Override
  public Handler get() {
    return provideHandler(module, looperProvider.get());
  }

  public static HandlerFactory create(ContextModule contextModule, Provider<Looper> provider) {
    return new HandlerFactory(contextModule, provider);
  }

  public static Handler provideHandler(ContextModule contextModule, Looper looper) {
    return Preconditions.<Handler>checkNotNullFromProvides(contextModule.provideHandler(looper));
  }
}
