/*
 * Dagger factory that builds a new PlaybackStateStore on every get() from a VolumeStateStore and a
 * PlaybackState obtained from their providers on each call; create wraps the providers, and
 * newInstance constructs directly without them.
 */
package com.bitmovin.player.store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderFactory implements Factory<PlaybackStateStore> {
   private final Provider<VolumeStateStore> tProvider;

   private final Provider<PlaybackState> oProvider;

   public ProviderFactory(Provider<VolumeStateStore> tProvider,
       Provider<PlaybackState> oProvider) {
     this.tProvider = tProvider;
     this.oProvider = oProvider;
   }

   @Override
   public PlaybackStateStore get() {
     return newInstance(tProvider.get(), oProvider.get());
   }

   public static ProviderFactory create(
       Provider<VolumeStateStore> tProvider, Provider<PlaybackState> oProvider) {
     return new ProviderFactory(tProvider, oProvider);
   }

   public static PlaybackStateStore newInstance(VolumeStateStore t, PlaybackState o) {
     return new PlaybackStateStore(t, o);
   }
}
