/*
 * Answers duration, time-shift and latency queries while casting from the last player state that
 * the cast receiver pushed. The constructor subscribes onPlayerState, which caches each new state
 * and emits CastTimeUpdated only when the current time or duration changed. dispose clears the
 * cache and unsubscribes. setStateListener must run before duration is read, because duration
 * reads the lateinit playbackService and fails if it is still unset. Latency, live offset and the
 * catch-up and fallback configs are fixed values, and their setters do nothing.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.PlaybackService
import javax.inject.Inject

/**
 * Provides duration, time shift and latency information during casting, based on the player state
 * received from the cast receiver.
 */
internal class CastPlaybackInfo @Inject constructor(
    private val castMessagingService: CastListener,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
) : LiveLatencyController {
    /**
     * Null until the first receiver state arrives and again after dispose, so every getter needs a
     * default for that case.
     */
    private var playerState: PlayerState? = null
    private lateinit var playbackService: PlaybackService

    init {
        castMessagingService.subscribeTo(PrivateCastEvent.PlayerState::class, ::onPlayerState)
    }

    override fun dispose() {
        playerState = null
        castMessagingService.unsubscribe(::onPlayerState)
    }

    override val duration: Double
        get() =
            if (playbackService.isLive) {
                Double.POSITIVE_INFINITY
            } else {
                // A VOD stream with no state received yet reports -1.0.
                playerState?.duration ?: -1.0
            }

    override val maxTimeShift: Double
        get() {
            val playerState = playerState ?: return 0.0
            // Reports the receiver's value only if time shift is enabled and the value is at or
            // below configService.timeShiftThreshold; otherwise, or with no state, it reports 0.0.
            return if (
                configService.playerConfig.playbackConfig.isTimeShiftEnabled &&
                playerState.maxTimeShift <= configService.timeShiftThreshold
            ) {
                playerState.maxTimeShift
            } else {
                0.0
            }
        }

    override val timeShift: Double
        get() = playerState?.timeShift ?: 0.0

    override fun setStateListener(playbackService: PlaybackService) {
        this.playbackService = playbackService
    }

    override val catchupConfig: LowLatencySynchronizationConfig? = null

    override fun setCatchupConfig(catchupConfig: LowLatencySynchronizationConfig) {}

    override val fallbackConfig: LowLatencySynchronizationConfig? = null

    override fun setFallbackConfig(fallbackConfig: LowLatencySynchronizationConfig) {}

    override val liveOffset: Double
        get() = 0.0

    override val latency: Double
        get() = 0.0

    override val targetLatency: Double
        get() = -1.0

    override fun setTargetLatency(latency: Double) {}

    private fun onPlayerState(event: PrivateCastEvent.PlayerState) {
        // The comparison must run before playerState is overwritten. The first state, compared
        // against null, always counts as changed and emits.
        val shouldEmitTimeUpdate = event.playerState.isStateChanged(playerState)
        playerState = event.playerState

        if (shouldEmitTimeUpdate) eventEmitter.emit(PlayerEvent.CastTimeUpdated())
    }
}
