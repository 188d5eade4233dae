/*
 * Tracks a source's duration through the player facade. A listener added at construction reacts to
 * source-update timeline changes, stores the new duration and may emit DurationChanged, while the
 * duration getter reads the current timeline directly. dispose removes the listener.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.millisToSeconds as msToSeconds
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowForSource
import com.bitmovin.player.exoplayer.requireWindowForSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import javax.inject.Inject

internal class DurationTracker @Inject constructor(
    private val sourceId: String,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerFacade,
) : DurationProvider {
    /**
     * Starts at the -1.0 sentinel, so the first known duration is stored without emitting an
     * event.
     */
    private var lastDuration = DurationHolder(-1.0, false)
    private val listener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Only source updates are handled, and other timeline change reasons leave the stored
            // duration untouched.
            if (reason != Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) return

            val window = timeline.requireWindowForSource(sourceId)
            updateDuration(window)
        }
    }

    init {
        exoPlayer.addListener(listener)
    }

    override fun dispose() {
        exoPlayer.removeListener(listener)
    }

    override val duration: Double
        get() {
            // Returns -1.0 when there is no window for this source or its duration is unset, and
            // positive infinity for live windows.
            val window = exoPlayer.getCurrentTimeline().findWindowForSource(sourceId) ?: return -1.0
            if (window.isLive) return Double.POSITIVE_INFINITY
            val duration = window.durationMs
            return if (duration != C.TIME_UNSET) duration.msToSeconds() else -1.0
        }

    private fun updateDuration(window: Timeline.Window) {
        val newDuration = window.durationMs
        if (!isDurationChanged(lastDuration.duration, newDuration)) return
        val current = lastDuration
        lastDuration = DurationHolder(newDuration.msToSeconds(), window.isLive)
        // Emits no event for the first stored value or while the window is live; a previously live
        // value is reported as infinity, so going from live to a 60000 ms window emits infinity as
        // the old value and msToSeconds of 60000 as the new one.
        if (current.duration != -1.0 && !window.isLive) {
            eventEmitter.emit(
                SourceEvent.DurationChanged(
                    if (current.isLive) Double.POSITIVE_INFINITY else current.duration,
                    newDuration.msToSeconds()
                )
            )
        }
    }
}
