/*
 * Dagger factory that builds a new SourceState from the provider's String on each get();
 * newInstance takes the String directly.
 */
package com.bitmovin.player.store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UrlFactory implements Factory<SourceState> {
   private final Provider<String> stringProvider;

   public UrlFactory(Provider<String> stringProvider) {
     this.stringProvider = stringProvider;
   }

   @Override
   public SourceState get() {
     return newInstance(stringProvider.get());
   }

   public static UrlFactory create(Provider<String> stringProvider) {
     return new UrlFactory(stringProvider);
   }

   public static SourceState newInstance(String string) {
     return new SourceState(string);
   }
}
