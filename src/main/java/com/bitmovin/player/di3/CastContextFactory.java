/*
 * Supplies the Cast framework's CastContext to Dagger by reading a DependencyCreator and an
 * Android Context from their providers on each get() and handing both to
 * CastModule.Companion.provideCastContext. create() and the constructor only store the two
 * providers, so nothing is resolved until get() runs.
 */
package com.bitmovin.player.di3;

import android.content.Context;

import com.bitmovin.player.di.singletons.DependencyCreator;
import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CastContextFactory implements Factory<CastContext> {
    private final Provider<DependencyCreator> castProvider;
    private final Provider<Context> contextProvider;

    public CastContextFactory(Provider<DependencyCreator> castProvider, Provider<Context> contextProvider) {
        this.castProvider = castProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public CastContext get() {
        return provide(this.castProvider.get(), this.contextProvider.get());
    }

    public static CastContextFactory create(Provider<DependencyCreator> castProvider, Provider<Context> contextProvider) {
        return new CastContextFactory(castProvider, contextProvider);
    }

    public static CastContext provide(DependencyCreator cast, Context context) {
        // checkNotNullFromProvides throws a NullPointerException here if the module returns null,
        // instead of letting null reach the graph.
        return Preconditions.checkNotNullFromProvides(CastModule.Companion.provideCastContext(cast, context));
    }
}
