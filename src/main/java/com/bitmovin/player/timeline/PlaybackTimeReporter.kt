/*
 * Turns the store's playback-time flow into throttled TimeChanged events. A coroutine in its own
 * scope collects each time value and checks the current playback state. It emits only when
 * playback is active and the time moved at least minimumInterval from the last reported value.
 * dispose cancels the scope, which stops collection.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.PlayerStateStore2
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.math.abs

internal class PlaybackTimeReporter @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    playerConfig: PlayerConfig,
    private val eventEmitter: PlayerEventEmitter,
) : Disposable {
    /**
     * Starts at 0.0, so the first event needs a time at least one interval away from zero. Because
     * abs is used, backward jumps also count.
     */
    private var lastReportedTime = 0.0
    private val scope = scopeProvider.createScope()
    private val minimumInterval = playerConfig.tweaksConfig.timeChangedInterval.toTimeChangedInterval()

    init {
        scope.launch {
            store.state.playbackTime.state().collect { t ->
                val mediaStoreState = store.state.playbackState.value
                // The playback state is only sampled per time value. A state change alone never
                // emits.
                if (mediaStoreState.isPlaybackActive()) {
                    emitTimeChangedEvent(t)
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun emitTimeChangedEvent(playbackTime: Double) {
        // With an interval of 1.0 and a last report of 10.0, a time of 10.5 is skipped, while 11.0
        // or 9.0 is emitted.
        if (abs(playbackTime - lastReportedTime) >= minimumInterval) {
            lastReportedTime = playbackTime
            eventEmitter.emit(PlayerEvent.TimeChanged(playbackTime))
        }
    }
}
