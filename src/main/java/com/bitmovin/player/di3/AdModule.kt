/*
 * Dagger module that binds both nullable cast types to null, so anything injecting them receives
 * no instance.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.cast.CastRemoteControl
import com.bitmovin.player.cast.CastVolumeSync
import dagger.Module
import dagger.Provides

@Module internal class AdModule {
    @Provides fun provideCastRemoteControl(): CastRemoteControl? = null

    @Provides fun provideCastVolumeSync(): CastVolumeSync? = null
}
