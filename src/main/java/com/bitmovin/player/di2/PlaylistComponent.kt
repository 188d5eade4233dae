/*
 * Declares the Dagger subcomponent for one playlist, which is created from a player component and
 * inherits its bindings. Its factory binds the PlaylistConfig. The component exposes the
 * SourceRegistry and PlayerApi built for that playlist, plus a factory for per-source
 * subcomponents that SourceSubcomponentsModule makes available.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.di3.ConfigModule
import com.bitmovin.player.di3.ExoModule as ExoPlaylistModule
import com.bitmovin.player.di3.BufferBindingModule as ExoSupportModule
import com.bitmovin.player.di3.PlaybackConfigModule
import com.bitmovin.player.di3.PlaybackServiceModule
import com.bitmovin.player.di3.TimelineBindingModule as PlaylistCommonModule
import com.bitmovin.player.di3.ViewBindingModule as PlaylistExtrasModule
import com.bitmovin.player.di3.PlaylistBindingModule as PlaylistModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import com.bitmovin.player.source.PlayerApi
import com.bitmovin.player.source.SourceRegistry
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * Playlist component.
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
        PlaybackServiceModule::class,
        SourceSubcomponentsModule::class
    ]
)
internal interface PlaylistComponent {
    /**
     * Each call to the returned factory's create makes a new SourceComponent that can see this
     * playlist's bindings.
     */
    fun sourceFactory(): SourceComponent.SourceComponentFactory

    fun sourceRegistry(): SourceRegistry
    fun playerApi(): PlayerApi

    @Subcomponent.Factory
    interface PlaylistComponentFactory {
        /**
         * The PlaylistConfig becomes a binding in this playlist graph and its children only, so
         * the parent player graph cannot inject it.
         */
        fun create(@BindsInstance playlistConfig: PlaylistConfig): PlaylistComponent
    }
}
