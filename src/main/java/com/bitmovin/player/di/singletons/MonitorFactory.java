/*
 * Supplies MessageChannel objects to Dagger without holding state: instance() hands out one shared
 * factory, while get() and newInstance() build a new MessageChannel on each call, so this factory
 * never reuses one.
 */
package com.bitmovin.player.di.singletons;

import dagger.internal.Factory;

public final class MonitorFactory implements Factory<MessageChannel> {

    // Holds the lazily created shared factory instance.
    private static final class InstanceHolder {

        private static final MonitorFactory INSTANCE = new MonitorFactory();
    }

    public static MonitorFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static MessageChannel newInstance() {
        return new MessageChannel();
    }

    @Override
    public MessageChannel get() {
        return newInstance();
    }
}
