/*
 * Dagger module whose only binding supplies a CastContext, which the injected DependencyCreator
 * obtains from the injected Android Context.
 */
package com.bitmovin.player.di3

import android.content.Context
import com.bitmovin.player.di.singletons.DependencyCreator
import com.google.android.gms.cast.framework.CastContext
import dagger.Module
import dagger.Provides

@Module internal abstract class CastModule {
    companion object {
        @Provides fun provideCastContext(
            dependencyCreator: DependencyCreator,
            context: Context
        ): CastContext = dependencyCreator.getCastContext(context)
    }
}
