/*
 * Declares a Dagger playlist subcomponent whose modules match PlaylistComponent's, except that
 * StreamModule replaces ConfigModule. It inherits PlaylistComponent's accessors and factory, so
 * callers use it as a plain PlaylistComponent. Through SourceSubcomponentsModule it can create a
 * SourceComponent child for each source.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.di3.ExoModule as ExoPlaylistModule
import com.bitmovin.player.di3.BufferBindingModule as ExoSupportModule
import com.bitmovin.player.di3.PlaybackConfigModule
import com.bitmovin.player.di3.PlaybackServiceModule
import com.bitmovin.player.di3.TimelineBindingModule as PlaylistCommonModule
import com.bitmovin.player.di3.ViewBindingModule as PlaylistExtrasModule
import com.bitmovin.player.di3.PlaylistBindingModule as PlaylistModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import com.bitmovin.player.di3.StreamModule
import dagger.Subcomponent

/**
 * Live playlist component.
 */
@Subcomponent(
    modules = [
        ExoPlaylistModule::class,
        PlaylistModule::class,
        PlaybackConfigModule::class,
        PlaylistCommonModule::class,
        ExoSupportModule::class,
        SharedModule::class,
        StreamModule::class,
        PlaylistExtrasModule::class,
        PlaybackServiceModule::class,
        SourceSubcomponentsModule::class
    ]
)
internal interface LivePlaylistComponent : PlaylistComponent {
    /**
     * Needs no create method of its own, since the inherited one takes the PlaylistConfig.
     */
    @Subcomponent.Factory
    interface LivePlaylistComponentFactory : PlaylistComponent.PlaylistComponentFactory
}
