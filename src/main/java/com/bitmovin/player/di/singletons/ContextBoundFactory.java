package com.bitmovin.player.di.singletons;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that binds a ContextDisplayResolutionProvider to the injected Android Context.
 */
public final class ContextBoundFactory implements Factory<ContextDisplayResolutionProvider> {
    private final Provider<Context> contextProvider;

    public ContextBoundFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ContextDisplayResolutionProvider get() {
        return provide(this.contextProvider.get());
    }

    public static ContextBoundFactory create(Provider<Context> contextProvider) {
        return new ContextBoundFactory(contextProvider);
    }

    /**
     * Creates a new ContextDisplayResolutionProvider on every call; sharing only happens if the component scopes it.
     */
    public static ContextDisplayResolutionProvider provide(Context context) {
        return new ContextDisplayResolutionProvider(context);
    }
}
