/*
 * Dagger module that binds the nullable VrRenderer to null, so no renderer is injected.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.api.vr.VrRenderer
import dagger.Module
import dagger.Provides

@Module abstract class VrModule {
    companion object {
        @Provides fun provideVrRenderer(): VrRenderer? = null
    }
}
