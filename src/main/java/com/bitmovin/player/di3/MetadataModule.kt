/*
 * Dagger module that binds the nullable ImpressionTracker to null for every injection.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.storage.ImpressionTracker
import dagger.Module
import dagger.Provides

@Module internal class MetadataModule {
    @Provides fun provideMetadata(): ImpressionTracker? = null
}
