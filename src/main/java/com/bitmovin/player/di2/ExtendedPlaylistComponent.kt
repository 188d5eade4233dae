/*
 * Declares a Dagger playlist subcomponent that differs from PlaylistComponent in three modules:
 * MetadataModule replaces PlaylistModule, StreamModule replaces ConfigModule and ServiceModule
 * replaces PlaybackServiceModule. It keeps PlaylistComponent's accessors for the source factory,
 * registry and player API. Its bindings can also draw on those of the player component that
 * creates it.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.di3.ExoModule as ExoPlaylistModule
import com.bitmovin.player.di3.BufferBindingModule as ExoSupportModule
import com.bitmovin.player.di3.MetadataModule
import com.bitmovin.player.di3.PlaybackConfigModule
import com.bitmovin.player.di3.TimelineBindingModule as PlaylistCommonModule
import com.bitmovin.player.di3.ViewBindingModule as PlaylistExtrasModule
import com.bitmovin.player.di3.ServiceModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import com.bitmovin.player.di3.StreamModule
import dagger.Subcomponent

/**
 * Extended playlist component.
 */
@Subcomponent(
    modules = [
        ExoPlaylistModule::class,
        MetadataModule::class,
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
internal interface ExtendedPlaylistComponent : PlaylistComponent {
    /**
     * Adds no method, so creation goes through the inherited create(PlaylistConfig).
     */
    @Subcomponent.Factory
    interface ExtendedPlaylistComponentFactory : PlaylistComponent.PlaylistComponentFactory
}
