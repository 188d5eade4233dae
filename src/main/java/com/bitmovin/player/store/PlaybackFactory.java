/*
 * Dagger factory that builds a new SourceStateStore on every get() from a PlayerStateStore2 and a
 * SourceState obtained from their providers on each call; create wraps the providers, and
 * newInstance constructs directly without them.
 */
package com.bitmovin.player.store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackFactory implements Factory<SourceStateStore> {
   private final Provider<PlayerStateStore2> nProvider;

   private final Provider<SourceState> vProvider;

   public PlaybackFactory(Provider<PlayerStateStore2> nProvider,
       Provider<SourceState> vProvider) {
     this.nProvider = nProvider;
     this.vProvider = vProvider;
   }

   @Override
   public SourceStateStore get() {
     return newInstance(nProvider.get(), vProvider.get());
   }

   public static PlaybackFactory create(Provider<PlayerStateStore2> nProvider,
       Provider<SourceState> vProvider) {
     return new PlaybackFactory(nProvider, vProvider);
   }

   public static SourceStateStore newInstance(PlayerStateStore2 n, SourceState v) {
     return new SourceStateStore(n, v);
   }
}
