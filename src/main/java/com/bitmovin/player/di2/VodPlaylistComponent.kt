/*
 * Declares a Dagger playlist subcomponent whose modules match PlaylistComponent's, except that
 * ServiceModule replaces PlaybackServiceModule. It inherits every accessor and the factory type,
 * so the rest of the code uses it as a PlaylistComponent. Through SourceSubcomponentsModule it can
 * create a SourceComponent child for each source.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.di3.ConfigModule
import com.bitmovin.player.di3.ExoModule as ExoPlaylistModule
import com.bitmovin.player.di3.BufferBindingModule as ExoSupportModule
import com.bitmovin.player.di3.PlaybackConfigModule
import com.bitmovin.player.di3.TimelineBindingModule as PlaylistCommonModule
import com.bitmovin.player.di3.ViewBindingModule as PlaylistExtrasModule
import com.bitmovin.player.di3.PlaylistBindingModule as PlaylistModule
import com.bitmovin.player.di3.ServiceModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import dagger.Subcomponent

/**
 * Vod playlist component.
 */
@Subcomponent(
    modules = [
        ExoPlaylistModule::class,
        PlaylistModule::class,
        PlaybackConfigModule::class,
        PlaylistCommonModule::class,
        ExoSupportModule::class,
        SharedModule::class,
        ConfigModule::class,
        PlaylistExtrasModule::class,
        ServiceModule::class,
        SourceSubcomponentsModule::class
    ]
)
internal interface VodPlaylistComponent : PlaylistComponent {
    /**
     * Declares nothing new, since the inherited create takes the PlaylistConfig.
     */
    @Subcomponent.Factory
    interface VodPlaylistComponentFactory : PlaylistComponent.PlaylistComponentFactory
}
