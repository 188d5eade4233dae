/*
 * Dagger factory that supplies an Android Looper: get obtains a Context from its provider, then
 * the static provideLooper asks the held ContextModule for a Looper for that Context and throws
 * rather than return null. Its output can feed the Looper provider that the Handler factory reads.
 */
package com.bitmovin.player.di3;

import android.content.Context;
import android.os.Looper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LooperFactory implements Factory<Looper> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public LooperFactory(ContextModule contextModule, Provider<Context> provider) {
    module = contextModule;
    contextProvider = provider;
  }

  @Override
  public Looper get() {
    return provideLooper(module, contextProvider.get());
  }

  public static LooperFactory create(ContextModule contextModule, Provider<Context> provider) {
    return new LooperFactory(contextModule, provider);
  }

  public static Looper provideLooper(ContextModule contextModule, Context context) {
    return Preconditions.<Looper>checkNotNullFromProvides(contextModule.provideLooper(context));
  }
}
