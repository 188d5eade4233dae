/*
 * Tracks playback time from cast player-state messages: the constructor subscribes, each
 * PlayerState event overwrites currentTime, and dispose unsubscribes; seekable duration and live
 * edge always report 0.0.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.event.PrivateCastEvent
import javax.inject.Inject

internal class CastTimeTracker @Inject constructor(
    private val castMessagingService: CastListener,
) : PlaybackTimeProvider {
    override var currentTime: Double = 0.0
        private set

    init {
        castMessagingService.subscribeTo(PrivateCastEvent.PlayerState::class, this::onPlayerState)
    }

    override fun dispose() {
        castMessagingService.unsubscribe(this::onPlayerState)
    }

    private fun onPlayerState(event: PrivateCastEvent.PlayerState) {
        currentTime = event.playerState.currentTime
    }

    /**
     * Fixed at 0.0, since no cast message feeds these values.
     */
    override val seekableDuration: Double
        get() = 0.0
    override val liveEdgeTime: Double
        get() = 0.0
}
