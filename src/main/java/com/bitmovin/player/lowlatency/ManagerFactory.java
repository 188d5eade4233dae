/*
 * Turns a LiveLatencyController from an injected provider into a TimeServiceLowLatencyApi. The
 * constructor and create() only store the provider, so the controller is resolved when get() runs
 * and is then passed to newInstance, which wraps it in a new API object.
 */
package com.bitmovin.player.lowlatency;

import com.bitmovin.player.timeline.LiveLatencyController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<TimeServiceLowLatencyApi> {
    private final Provider<LiveLatencyController> managerProvider;

    public ManagerFactory(Provider<LiveLatencyController> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public TimeServiceLowLatencyApi get() {
        return newInstance(managerProvider.get());
    }

    public static ManagerFactory create(Provider<LiveLatencyController> managerProvider) {
        return new ManagerFactory(managerProvider);
    }

    public static TimeServiceLowLatencyApi newInstance(LiveLatencyController hybridLiveLatencyController) {
        return new TimeServiceLowLatencyApi(hybridLiveLatencyController);
    }
}
