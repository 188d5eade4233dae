/*
 * Dagger factory for StartOffsetService. It combines the state store, a SourceProvider, a
 * ScopeProvider, an AdPolicy, a SeekHandler and a TimeShiftProvider. get() resolves the six
 * providers in declaration order and passes them to newInstance, which forwards them unchanged to
 * the StartOffsetService constructor. The result is a new object on every get(). PlaylistFactory
 * takes a StartOffsetService as one of its inputs.
 */
package com.bitmovin.player.source;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;
import com.bitmovin.player.timeline.SeekHandler;
import com.bitmovin.player.timeline.TimeShiftProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamFactory implements Factory<StartOffsetService> {
  private final Provider<PlayerStateStore2> playerStateStoreProvider;

  /**
   * Provider<SourceProvider>: get() unwraps one level, so newInstance receives the SourceProvider
   * itself under the same name.
   */
  private final Provider<SourceProvider> sourceProvider;

  private final Provider<ScopeProvider> scopeProvider;

  /**
   * AdPolicy is not imported, so it resolves to a type in this package.
   */
  private final Provider<AdPolicy> adPolicyProvider;

  private final Provider<SeekHandler> seekHandlerProvider;

  private final Provider<TimeShiftProvider> timeShiftProvider;

  public StreamFactory(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider, Provider<ScopeProvider> scopeProvider,
      Provider<AdPolicy> adPolicyProvider, Provider<SeekHandler> seekHandlerProvider,
      Provider<TimeShiftProvider> timeShiftProvider) {
    this.playerStateStoreProvider = playerStateStoreProvider;
    this.sourceProvider = sourceProvider;
    this.scopeProvider = scopeProvider;
    this.adPolicyProvider = adPolicyProvider;
    this.seekHandlerProvider = seekHandlerProvider;
    this.timeShiftProvider = timeShiftProvider;
  }

  @Override
  public StartOffsetService get() {
    // Arguments are evaluated left to right; a throwing provider stops construction before the
    // later providers run.
    return newInstance(playerStateStoreProvider.get(), sourceProvider.get(), scopeProvider.get(), adPolicyProvider.get(), seekHandlerProvider.get(), timeShiftProvider.get());
  }

  public static StreamFactory create(Provider<PlayerStateStore2> playerStateStoreProvider,
      Provider<SourceProvider> sourceProvider, Provider<ScopeProvider> scopeProvider,
      Provider<AdPolicy> adPolicyProvider, Provider<SeekHandler> seekHandlerProvider,
      Provider<TimeShiftProvider> timeShiftProvider) {
    // Only wraps the providers; none of them is resolved until get().
    return new StreamFactory(playerStateStoreProvider, sourceProvider, scopeProvider, adPolicyProvider, seekHandlerProvider, timeShiftProvider);
  }

  /**
   * The parameter named timeShiftProvider is a TimeShiftProvider instance, not a Provider. It is
   * forwarded to the constructor as is.
   */
  public static StartOffsetService newInstance(PlayerStateStore2 playerStateStore,
      SourceProvider sourceProvider, ScopeProvider scope, AdPolicy adPolicy,
      SeekHandler seekHandler, TimeShiftProvider timeShiftProvider) {
    return new StartOffsetService(playerStateStore, sourceProvider, scope, adPolicy, seekHandler, timeShiftProvider);
  }
}
