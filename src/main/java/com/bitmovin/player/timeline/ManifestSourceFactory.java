/*
 * Injection factory that builds a ManifestSource from a scope provider, a state store and two
 * PlaybackTimeProvider instances. get resolves the four providers and forwards them to
 * newInstance, which passes them to the constructor in the same order.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestSourceFactory implements Factory<ManifestSource> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerStateStore2> scopeProvider;

  /**
   * The two PlaybackTimeProvider providers share one type, so they are told apart only by
   * position; swapping primary and secondary at a call site would still compile and silently
   * exchange their roles.
   */
  private final Provider<PlaybackTimeProvider> primaryProvider;

  private final Provider<PlaybackTimeProvider> secondaryProvider;

  public ManifestSourceFactory(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlaybackTimeProvider> primaryProvider,
      Provider<PlaybackTimeProvider> secondaryProvider) {
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public ManifestSource get() {
    // Each call resolves all four providers and builds a new ManifestSource.
    return newInstance(
        sessionProvider.get(),
        scopeProvider.get(),
        primaryProvider.get(),
        secondaryProvider.get());
  }

  public static ManifestSourceFactory create(
      Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> scopeProvider,
      Provider<PlaybackTimeProvider> primaryProvider,
      Provider<PlaybackTimeProvider> secondaryProvider) {
    return new ManifestSourceFactory(sessionProvider, scopeProvider, primaryProvider, secondaryProvider);
  }

  public static ManifestSource newInstance(ScopeProvider session,
      PlayerStateStore2 scope, PlaybackTimeProvider primary,
      PlaybackTimeProvider secondary) {
    return new ManifestSource(session, scope, primary, secondary);
  }
}
