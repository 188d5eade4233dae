/*
 * Supplies DefaultDrmSessionManagerProvider to Dagger by constructing it directly from three
 * dependencies: a DrmSessionManagerCache, an Android Context and a ConfigService. create() and the
 * constructor only store the providers; get() reads all three and passes them to static provide(),
 * which builds a new object on each call.
 */
package com.bitmovin.player.drm3;

import android.content.Context;

import com.bitmovin.player.source.ConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentFactory implements Factory<DefaultDrmSessionManagerProvider> {
    private final Provider<ConfigService> configServiceProvider;
    private final Provider<Context> contextProvider;
    private final Provider<DrmSessionManagerCache> drmSessionManagerCacheProvider;

    /**
     * The parameter order here (cache, context, config) differs from the field declaration order;
     * create(), get() and provide() all follow this parameter order, so keep them aligned when
     * adding a dependency.
     */
    public ComponentFactory(Provider<DrmSessionManagerCache> drmSessionManagerCacheProvider, Provider<Context> contextProvider, Provider<ConfigService> configServiceProvider) {
        this.drmSessionManagerCacheProvider = drmSessionManagerCacheProvider;
        this.contextProvider = contextProvider;
        this.configServiceProvider = configServiceProvider;
    }

    @Override
    public DefaultDrmSessionManagerProvider get() {
        return provide(this.drmSessionManagerCacheProvider.get(), this.contextProvider.get(), this.configServiceProvider.get());
    }

    public static ComponentFactory create(Provider<DrmSessionManagerCache> drmSessionManagerCacheProvider, Provider<Context> contextProvider, Provider<ConfigService> configServiceProvider) {
        return new ComponentFactory(drmSessionManagerCacheProvider, contextProvider, configServiceProvider);
    }

    public static DefaultDrmSessionManagerProvider provide(DrmSessionManagerCache drmSessionManagerCache, Context context, ConfigService configService) {
        return new DefaultDrmSessionManagerProvider(drmSessionManagerCache, context, configService);
    }
}
