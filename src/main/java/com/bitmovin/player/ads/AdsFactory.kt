/*
 * Builds and wires the two ad components over one shared player wrapper. createAdManager makes one
 * event sender that the playback controller and the video ad state handler share. It then
 * registers that handler both as the controller's event callback and as a player callback.
 * createAdScheduler registers a break event tracker on the player before passing it to the
 * returned AdManager.
 */
package com.bitmovin.player.ads

import android.os.Handler
import com.bitmovin.player.core.PlayerWrapper
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController

internal object AdsFactory {
    fun createAdManager(
        videoAdPlayer: PlayerWrapper,
        store: PlayerStateStore2,
        eventEmitter: PlayerEventEmitter,
        timeService: LiveLatencyController,
        playbackService: PlaybackService,
    ): AdPlaybackController {
        val adEventSender = AdEventSender(eventEmitter, timeService)
        val adPlaybackController = AdPlaybackController(
            videoAdPlayer,
            store,
            eventEmitter,
            timeService,
            playbackService,
            adEventSender,
        )
        val videoAdStateHandler = VideoAdStateHandler(
            adPlaybackController,
            videoAdPlayer,
            adEventSender,
        )
        // The handler takes the controller in its constructor, so the controller's callback can
        // only be set afterwards, which closes the loop between the two.
        adPlaybackController.setAdEventCallback(videoAdStateHandler)
        videoAdPlayer.addCallback(videoAdStateHandler)
        return adPlaybackController
    }

    fun createAdScheduler(
        videoAdPlayer: PlayerWrapper,
        store: PlayerStateStore2,
        eventEmitter: PlayerEventEmitter,
        timeService: LiveLatencyController,
        playbackService: PlaybackService,
        mainHandler: Handler,
    ): AdManager {
        val adBreakEventTracker = AdBreakEventTracker(videoAdPlayer, eventEmitter, timeService)
        // The same tracker instance is both a player callback and a constructor argument of
        // AdManager.
        videoAdPlayer.addCallback(adBreakEventTracker)

        return AdManager(
            videoAdPlayer,
            mainHandler,
            store,
            timeService,
            playbackService,
            adBreakEventTracker,
            eventEmitter,
        )
    }
}
