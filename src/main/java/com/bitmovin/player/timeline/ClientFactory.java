/*
 * Injection factory that builds a CastTimeTracker around a CastListener taken from a Provider.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.cast.CastListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientFactory implements Factory<CastTimeTracker> {
  private final Provider<CastListener> clientFactoryProvider;

  public ClientFactory(Provider<CastListener> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  /**
   * Resolves the provider on every call and returns a new CastTimeTracker each time.
   */
  @Override
  public CastTimeTracker get() {
    return newInstance(clientFactoryProvider.get());
  }

  public static ClientFactory create(Provider<CastListener> clientFactoryProvider) {
    return new ClientFactory(clientFactoryProvider);
  }

  public static CastTimeTracker newInstance(CastListener client) {
    return new CastTimeTracker(client);
  }
}
