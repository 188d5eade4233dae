/*
 * Dagger module that supplies a ViewGroupWatcher built with a null constructor argument.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.ads.ViewGroupWatcher
import dagger.Module
import dagger.Provides

@Module internal class LoaderModule {
    @Provides fun provideLoader(): ViewGroupWatcher = ViewGroupWatcher(null)
}
