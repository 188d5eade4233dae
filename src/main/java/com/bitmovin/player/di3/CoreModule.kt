/*
 * Dagger module that binds the nullable ViewGroupWatcher to null.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.ads.ViewGroupWatcher
import dagger.Module
import dagger.Provides

@Module internal class CoreModule {
    @Provides fun provideCoreDependency(): ViewGroupWatcher? = null
}
