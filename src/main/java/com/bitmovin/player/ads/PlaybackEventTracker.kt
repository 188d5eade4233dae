/*
 * Forwards ad playback callbacks as player events. Playing is emitted only after onPlay has been
 * called since the last source load, because onSourceLoaded resets that flag. Pause and time
 * changes are always forwarded, and the duration is dropped.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.events.PlayerEventEmitter
import javax.inject.Inject

class PlaybackEventTracker @Inject constructor(
    private val eventEmitter: PlayerEventEmitter,
) : ExtendedAdPlaybackListener {

    /**
     * Pausing does not clear this, so Playing keeps being forwarded after a pause until the next
     * source load.
     */
    private var playStarted = false

    override fun onPlay(time: Double) {
        eventEmitter.emit(PlayerEvent.Play(time = time))
        playStarted = true

    }

    override fun onPlaying(time: Double) {
        if (playStarted) {
            eventEmitter.emit(PlayerEvent.Playing(time = time))
        }
    }

    override fun onSourceLoaded(sourceConfig: SourceConfig) {
        playStarted = false
    }

    override fun onPaused(time: Double) {
        eventEmitter.emit(PlayerEvent.Paused(time = time))
    }

    override fun onTimeChanged(currentTime: Double, duration: Double) {
        eventEmitter.emit(PlayerEvent.TimeChanged(currentTime))
    }
}
