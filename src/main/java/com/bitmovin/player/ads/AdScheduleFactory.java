/*
 * Supplies AdVolumeSynchronizer instances for dependency injection from three providers: a
 * ScopeProvider, a PlayerStateStore2 and an AdPlayback. get() resolves all three on every call and
 * passes them to newInstance(), so each call yields a new synchronizer.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.di.singletons.ScopeProvider;
import com.bitmovin.player.store.PlayerStateStore2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdScheduleFactory implements Factory<AdVolumeSynchronizer> {
    private final Provider<ScopeProvider> sessionProvider;
    private final Provider<PlayerStateStore2> configProvider;
    /**
     * breakProvider yields the AdPlayback, the third constructor argument.
     */
    private final Provider<AdPlayback> breakProvider;

    public AdScheduleFactory(Provider<ScopeProvider> sessionProvider, Provider<PlayerStateStore2> configProvider, Provider<AdPlayback> breakProvider) {
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.breakProvider = breakProvider;
    }

    @Override // javax.inject.Provider
    public AdVolumeSynchronizer get() {
        return newInstance(this.sessionProvider.get(), this.configProvider.get(), this.breakProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get().
     */
    public static AdScheduleFactory create(Provider<ScopeProvider> sessionProvider, Provider<PlayerStateStore2> configProvider, Provider<AdPlayback> breakProvider) {
        return new AdScheduleFactory(sessionProvider, configProvider, breakProvider);
    }

    public static AdVolumeSynchronizer newInstance(ScopeProvider session, PlayerStateStore2 store, AdPlayback adPlayback) {
        return new AdVolumeSynchronizer(session, store, adPlayback);
    }
}
