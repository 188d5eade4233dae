/*
 * Dagger factory that builds SourceManager instances: get() reads the SourceEventSink and
 * PlayerFacade providers once each and passes them to newInstance, which invokes the SourceManager
 * constructor; create() only wraps the two providers.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.deficiency.SourceEventSink;
import com.bitmovin.player.exoplayer.PlayerFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceManagerFactory implements Factory<SourceManager> {
  private final Provider<SourceEventSink> sessionProvider;

  /**
   * Supplies the PlayerFacade passed as SourceManager's second argument, which newInstance names
   * cacheProvider.
   */
  private final Provider<PlayerFacade> cacheProviderProvider;

  public SourceManagerFactory(Provider<SourceEventSink> sessionProvider,
      Provider<PlayerFacade> cacheProviderProvider) {
    this.sessionProvider = sessionProvider;
    this.cacheProviderProvider = cacheProviderProvider;
  }

  @Override
  public SourceManager get() {
    // Each call yields a new SourceManager; the factory keeps no instance.
    return newInstance(sessionProvider.get(), cacheProviderProvider.get());
  }

  public static SourceManagerFactory create(Provider<SourceEventSink> sessionProvider,
      Provider<PlayerFacade> cacheProviderProvider) {
    return new SourceManagerFactory(sessionProvider, cacheProviderProvider);
  }

  public static SourceManager newInstance(SourceEventSink session, PlayerFacade cacheProvider) {
    return new SourceManager(session, cacheProvider);
  }
}
