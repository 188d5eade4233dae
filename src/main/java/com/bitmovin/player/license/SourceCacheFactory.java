/*
 * Builds LicenseManager instances for Dagger from six injected providers. The constructor, and the
 * static create overload that takes providers, only store the providers, so nothing is resolved
 * until get() runs. Each get() call pulls one value from every provider and hands them, in
 * constructor order, to the static create overload that calls the LicenseManager constructor.
 * Every call therefore yields a new LicenseManager.
 */
package com.bitmovin.player.license;

import com.bitmovin.player.deficiency.PlayerErrorSink;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.HttpClient;
import com.bitmovin.player.source.LicenseKeyHolder;
import com.bitmovin.player.di.singletons.ScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceCacheFactory implements Factory<LicenseManager> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerEventEmitter> settingsProvider;

  private final Provider<LicenseKeyHolder> listenerProvider;

  private final Provider<ConfigService> engineProvider;

  private final Provider<PlayerErrorSink> gatewayProvider;

  private final Provider<HttpClient> cacheProvider;

  public SourceCacheFactory(Provider<ScopeProvider> sessionProvider,
      Provider<PlayerEventEmitter> settingsProvider, Provider<LicenseKeyHolder> listenerProvider,
      Provider<ConfigService> engineProvider, Provider<PlayerErrorSink> gatewayProvider,
      Provider<HttpClient> cacheProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.listenerProvider = listenerProvider;
    this.engineProvider = engineProvider;
    this.gatewayProvider = gatewayProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Resolves the providers in field order: scope, event emitter, key holder, config, error sink,
   * then HTTP client. Any exception thrown by a provider escapes from here, and no manager is
   * built.
   */
  @Override
  public LicenseManager get() {
    return create(sessionProvider.get(), settingsProvider.get(), listenerProvider.get(),
        engineProvider.get(), gatewayProvider.get(), cacheProvider.get());
  }

  public static SourceCacheFactory create(Provider<ScopeProvider> sessionProvider,
      Provider<PlayerEventEmitter> settingsProvider, Provider<LicenseKeyHolder> listenerProvider,
      Provider<ConfigService> engineProvider, Provider<PlayerErrorSink> gatewayProvider,
      Provider<HttpClient> cacheProvider) {
    return new SourceCacheFactory(sessionProvider, settingsProvider, listenerProvider,
        engineProvider, gatewayProvider, cacheProvider);
  }

  /**
   * Lets callers build a manager without Dagger when the dependencies are already at hand.
   * Arguments go to the LicenseManager constructor in the order received.
   */
  public static LicenseManager create(ScopeProvider session, PlayerEventEmitter settings,
      LicenseKeyHolder listener, ConfigService engine, PlayerErrorSink gateway,
      HttpClient cache) {
    return new LicenseManager(session, settings, listener, engine, gateway, cache);
  }
}
