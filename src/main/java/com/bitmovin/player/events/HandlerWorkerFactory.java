/*
 * Builds a DefaultEventEmitter around a Handler from an injected provider. get() resolves the
 * provider on every call and hands the Handler to newInstance, which also serves callers that
 * already hold one.
 */
package com.bitmovin.player.events;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerWorkerFactory implements Factory<DefaultEventEmitter> {
    private final Provider<Handler> handlerProvider;

    public HandlerWorkerFactory(Provider<Handler> handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public DefaultEventEmitter get() {
        return newInstance(handlerProvider.get());
    }

    public static HandlerWorkerFactory create(Provider<Handler> handlerProvider) {
        return new HandlerWorkerFactory(handlerProvider);
    }

    public static DefaultEventEmitter newInstance(Handler handler) {
        return new DefaultEventEmitter(handler);
    }
}
