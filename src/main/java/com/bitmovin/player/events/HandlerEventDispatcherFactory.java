/*
 * Wraps a Handler from an injected provider in a new MainThreadEventEmitter. get() asks the
 * provider for a Handler on each call, and newInstance can be called directly by code that already
 * holds one.
 */
package com.bitmovin.player.events;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerEventDispatcherFactory implements Factory<MainThreadEventEmitter> {
    private final Provider<Handler> handlerProvider;

    public HandlerEventDispatcherFactory(Provider<Handler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public MainThreadEventEmitter get() {
        // Each call builds a new emitter, so callers that need one shared emitter must reuse the
        // result.
        return newInstance(handlerProvider.get());
    }

    public static HandlerEventDispatcherFactory create(Provider<Handler> handlerProvider) {
        return new HandlerEventDispatcherFactory(handlerProvider);
    }

    public static MainThreadEventEmitter newInstance(Handler handler) {
        return new MainThreadEventEmitter(handler);
    }
}
