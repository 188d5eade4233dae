/*
 * Creates an ImpressionReporter from eight dependencies: a scope provider, the state store, the
 * player event emitter, the license key holder, the config service, Android SharedPreferences, an
 * HTTP client and a time provider. The providers are stored at construction and resolved together
 * in get(), once per call. The values then pass through the static create overload to the
 * ImpressionReporter constructor, so each get() call produces a new reporter that receives all
 * eight.
 */
package com.bitmovin.player.storage;

import android.content.SharedPreferences;

import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.source.ConfigService;
import com.bitmovin.player.source.HttpClient;
import com.bitmovin.player.source.LicenseKeyHolder;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.di.singletons.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageFactory implements Factory<ImpressionReporter> {
  private final Provider<ScopeProvider> sessionProvider;

  private final Provider<PlayerStateStore2> engineProvider;

  private final Provider<PlayerEventEmitter> settingsProvider;

  private final Provider<LicenseKeyHolder> listenerProvider;

  private final Provider<ConfigService> configProvider;

  /**
   * The SharedPreferences instance comes from whatever binding the graph offers, so this factory
   * does not choose which preferences file is used.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<HttpClient> cacheProvider;

  private final Provider<TimeProvider> clockProvider;

  public StorageFactory(Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> engineProvider, Provider<PlayerEventEmitter> settingsProvider,
      Provider<LicenseKeyHolder> listenerProvider, Provider<ConfigService> configProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<HttpClient> cacheProvider,
      Provider<TimeProvider> clockProvider) {
    this.sessionProvider = sessionProvider;
    this.engineProvider = engineProvider;
    this.settingsProvider = settingsProvider;
    this.listenerProvider = listenerProvider;
    this.configProvider = configProvider;
    this.preferencesProvider = preferencesProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Every provider is called on every get() call, in field order. If any one of them fails, for
   * example the preferences or clock provider, construction stops before the reporter exists.
   */
  @Override
  public ImpressionReporter get() {
    return create(sessionProvider.get(), engineProvider.get(), settingsProvider.get(),
        listenerProvider.get(), configProvider.get(), preferencesProvider.get(), cacheProvider.get(),
        clockProvider.get());
  }

  public static StorageFactory create(Provider<ScopeProvider> sessionProvider,
      Provider<PlayerStateStore2> engineProvider, Provider<PlayerEventEmitter> settingsProvider,
      Provider<LicenseKeyHolder> listenerProvider, Provider<ConfigService> configProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<HttpClient> cacheProvider,
      Provider<TimeProvider> clockProvider) {
    return new StorageFactory(sessionProvider, engineProvider, settingsProvider, listenerProvider,
        configProvider, preferencesProvider, cacheProvider, clockProvider);
  }

  /**
   * Parameter order mirrors the ImpressionReporter constructor, so direct callers can pass the
   * same eight objects without Dagger.
   */
  public static ImpressionReporter create(ScopeProvider session, PlayerStateStore2 engine,
      PlayerEventEmitter settings, LicenseKeyHolder listener, ConfigService config,
      SharedPreferences preferences, HttpClient cache, TimeProvider clock) {
    return new ImpressionReporter(session, engine, settings, listener, config, preferences, cache,
        clock);
  }
}
