/*
 * Dagger factory that supplies SharedPreferences: get takes a Context from its provider and passes
 * it, with the held ContextModule, to the static provideSharedPreferences, which calls
 * ContextModule.provideSharedPreferences and throws instead of returning null. The Context
 * provider is read on every get, so the preferences follow whichever Context it yields.
 */
package com.bitmovin.player.di3;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(ContextModule contextModule, Provider<Context> provider) {
    module = contextModule;
    contextProvider = provider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferencesFactory create(ContextModule contextModule, Provider<Context> provider) {
    return new SharedPreferencesFactory(contextModule, provider);
  }

  public static SharedPreferences provideSharedPreferences(ContextModule contextModule, Context context) {
    return Preconditions.<SharedPreferences>checkNotNullFromProvides(contextModule.provideSharedPreferences(context));
  }
}
