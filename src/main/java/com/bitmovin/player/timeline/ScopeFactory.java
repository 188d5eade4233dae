/*
 * Injection factory that builds a DefaultPlayerSeeker around a PlayerStateStore2 taken from a
 * Provider.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScopeFactory implements Factory<DefaultPlayerSeeker> {
  private final Provider<PlayerStateStore2> scopeProvider;

  public ScopeFactory(Provider<PlayerStateStore2> scopeProvider) {
    this.scopeProvider = scopeProvider;
  }

  @Override
  public DefaultPlayerSeeker get() {
    // Resolves the store on every call and wraps it in a new seeker.
    return newInstance(scopeProvider.get());
  }

  public static ScopeFactory create(Provider<PlayerStateStore2> scopeProvider) {
    return new ScopeFactory(scopeProvider);
  }

  public static DefaultPlayerSeeker newInstance(PlayerStateStore2 scope) {
    return new DefaultPlayerSeeker(scope);
  }
}
