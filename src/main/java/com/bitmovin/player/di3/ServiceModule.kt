/*
 * Dagger module that binds eight nullable cast and playback types to null. Among them are
 * CastSourceSelector, RemotePlayer and the cast audio, subtitle and queue helpers, so each class
 * injecting them gets no instance and must handle null.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.audio.CastAudioSync
import com.bitmovin.player.cast.CastEventHandler
import com.bitmovin.player.cast.CastQueueController
import com.bitmovin.player.cast.CastSourceSelector
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.source.RemotePlayer
import com.bitmovin.player.subtitle2.CastSubtitleSync
import com.bitmovin.player.timeline.PlaybackTimeProvider
import dagger.Module
import dagger.Provides

@Module internal class ServiceModule {
    @Provides fun provideCastSourceSelector(): CastSourceSelector? = null

    @Provides fun provideCastEventHandler(): CastEventHandler? = null

    @Provides fun providePlaybackService(): PlaybackService? = null

    /**
     * Despite the method name, the type bound here is PlaybackTimeProvider.
     */
    @Provides fun provideNetworkService(): PlaybackTimeProvider? = null

    @Provides fun provideRemotePlayer(): RemotePlayer? = null

    @Provides fun provideCastAudioSync(): CastAudioSync? = null

    @Provides fun provideCastSubtitleSync(): CastSubtitleSync? = null

    @Provides fun provideCastQueueController(): CastQueueController? = null
}
