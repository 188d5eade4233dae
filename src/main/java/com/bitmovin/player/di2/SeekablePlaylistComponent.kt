/*
 * Declares a Dagger playlist subcomponent built like PlaylistComponent, but with StreamModule
 * replacing ConfigModule and ServiceModule replacing PlaybackServiceModule. It inherits every
 * accessor and the factory type, so callers treat it as a PlaylistComponent. It can also create
 * SourceComponent children.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.di3.ExoModule as ExoPlaylistModule
import com.bitmovin.player.di3.BufferBindingModule as ExoSupportModule
import com.bitmovin.player.di3.PlaybackConfigModule
import com.bitmovin.player.di3.TimelineBindingModule as PlaylistCommonModule
import com.bitmovin.player.di3.ViewBindingModule as PlaylistExtrasModule
import com.bitmovin.player.di3.PlaylistBindingModule as PlaylistModule
import com.bitmovin.player.di3.ServiceModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import com.bitmovin.player.di3.StreamModule
import dagger.Subcomponent

/**
 * Seekable playlist component.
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
        ServiceModule::class,
        SourceSubcomponentsModule::class
    ]
)
internal interface SeekablePlaylistComponent : PlaylistComponent {
    /**
     * Only narrows the type, since create(PlaylistConfig) comes from the parent factory.
     */
    @Subcomponent.Factory
    interface SeekablePlaylistComponentFactory : PlaylistComponent.PlaylistComponentFactory
}
