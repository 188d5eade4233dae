/*
 * Supplies PlaybackService to Dagger by combining a PlayerModule and a LiveLatencyController:
 * get() reads both providers, then static provide() passes them to
 * PlaybackConfigModule.Companion.providePlaybackServiceImpl.
 */
package com.bitmovin.player.di3;

import com.bitmovin.player.source.PlaybackService;
import com.bitmovin.player.source.PlayerModule;
import com.bitmovin.player.timeline.LiveLatencyController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<PlaybackService> {
    private final Provider<PlayerModule> firstProvider;
    private final Provider<LiveLatencyController> secondProvider;

    public ManagerFactory(Provider<PlayerModule> firstProvider, Provider<LiveLatencyController> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public PlaybackService get() {
        // Both providers are read anew on every get(), the PlayerModule first; this factory caches
        // neither the inputs nor the result.
        return provide(this.firstProvider.get(), this.secondProvider.get());
    }

    public static ManagerFactory create(Provider<PlayerModule> first, Provider<LiveLatencyController> second) {
        return new ManagerFactory(first, second);
    }

    public static PlaybackService provide(PlayerModule first, LiveLatencyController second) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(PlaybackConfigModule.Companion.providePlaybackServiceImpl(first, second));
    }
}
