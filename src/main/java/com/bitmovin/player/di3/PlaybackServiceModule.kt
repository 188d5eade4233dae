/*
 * Dagger module that exposes CastPlayer as PlaybackService. It first registers that same instance
 * as the LiveLatencyController's state listener, so the controller reports to the object that
 * callers receive.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.source.CastPlayer as PlaybackServiceImpl
import com.bitmovin.player.timeline.LiveLatencyController
import dagger.Module
import dagger.Provides

@Module internal abstract class PlaybackServiceModule {
    companion object {
        @Provides fun providePlaybackService(
            playbackService: PlaybackServiceImpl,
            timeService: LiveLatencyController
        ): PlaybackService {
            playbackService.apply { timeService.setStateListener(this) }
            return playbackService
        }
    }
}
