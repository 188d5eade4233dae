/*
 * Dagger module that seeds the playback store from the playlist's source ids. It also registers
 * the PlayerModule as the LiveLatencyController's state listener before exposing it as
 * PlaybackService.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.core.internalSources as toInternalSources
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.source.PlayerModule
import com.bitmovin.player.store.PlaybackState as StoreState
import com.bitmovin.player.timeline.LiveLatencyController
import dagger.Module
import dagger.Provides

@Module internal abstract class PlaybackConfigModule {
    companion object {
        @Provides
        fun provideSourceConfig(
            playerConfig: PlayerConfig,
            playlistConfig: PlaylistConfig
        ): StoreState {
            // Only the ids are kept, so sources with ids a and b give StoreState([a, b], a). An
            // empty playlist makes first() throw NoSuchElementException.
            val sources = playlistConfig.toInternalSources().map { it.id }
            return StoreState(
                sources,
                // The first source starts out as the selected one.
                sources.first(),
            )
        }

        @Provides
        fun providePlaybackServiceImpl(
            playbackService: PlayerModule,
            timeService: LiveLatencyController
        ): PlaybackService {
            // Inside apply, this is the PlayerModule itself, so the registered listener is the
            // same object that is returned.
            playbackService.apply {
                timeService.setStateListener(this)
            }

            return playbackService
        }
    }
}
