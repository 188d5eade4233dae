/*
 * Dagger module that binds both nullable ad types, AdPlayback and AdVolumeSynchronizer, to null,
 * so injectors receive no instance.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.ads.AdPlayback
import com.bitmovin.player.ads.AdVolumeSynchronizer
import dagger.Module
import dagger.Provides

@Module internal class StreamModule {
    @Provides fun provideAdPlayback(): AdPlayback? = null

    @Provides fun provideAdVolumeSynchronizer(): AdVolumeSynchronizer? = null
}
