/*
 * Dagger factory that builds a new PlayerStateStore on every get() from a StateStore and a
 * PlayerState2 obtained from their providers on each call; create wraps the providers, and
 * newInstance constructs directly without them.
 */
package com.bitmovin.player.store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<PlayerStateStore> {
   private final Provider<StateStore> b0Provider;

   private final Provider<PlayerState2> rProvider;

   public SessionFactory(Provider<StateStore> b0Provider,
       Provider<PlayerState2> rProvider) {
     this.b0Provider = b0Provider;
     this.rProvider = rProvider;
   }

   @Override
   public PlayerStateStore get() {
     return newInstance(b0Provider.get(), rProvider.get());
   }

   public static SessionFactory create(Provider<StateStore> b0Provider,
       Provider<PlayerState2> rProvider) {
     return new SessionFactory(b0Provider, rProvider);
   }

   public static PlayerStateStore newInstance(StateStore b0, PlayerState2 r) {
     return new PlayerStateStore(b0, r);
   }
}
