/*
 * Keeps a live stream's latency near a target by reacting to player events and running two polling
 * loops in one coroutine scope. Play starts a 25 ms monitor loop. On each tick it shifts the
 * tracked target by any speed drift, corrects the latency with a playback rate change or a time
 * shift, and checks the DVR window. Pause, stall start and time shift start a 100 ms correction
 * loop instead; that loop keeps the target tracking the current time shift while playback is
 * inactive and resets it once the DVR window is exceeded. setStateListener must run before any
 * event reaches a handler, because every handler and loop reads playbackService.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.buffer.BufferSufficiencyChecker
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.TimeProvider
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getWindowOrNull
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.exoplayer2.C
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps live playback near the target latency by adjusting the playback rate or by time shifting.
 */
internal class LiveLatencyManager @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
    private val bufferGuard: BufferSufficiencyChecker,
    private val exoPlayer: PlayerFacade,
    private val timeProvider: TimeProvider,
    private val liveEdgeProvider: TimeShiftProvider,
) : LiveLatencyController {

    /**
     * Both loops run in this scope, so cancelling it in dispose stops them together.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()

    /**
     * Each launch function cancels the previous job of its own kind, so at most one monitor and
     * one correction job exist at a time.
     */
    private var monitorJob: Job? = null
    private var correctionJob: Job? = null

    private var rateOffset: Double

    /**
     * Null disables latency correction; the setters below create a config on demand. The tracked
     * target below uses -1.0 to mean that the configured target latency applies.
     */
    private var lowLatencyConfig: LowLatencyConfig?
    private var currentTargetLatency: Double = -1.0
    /**
     * Compared against the current time on each monitor tick to measure elapsed time.
     */
    private var lastUpdateTime: Long = -1

    // Set when a time shift is triggered by the latency correction, to tell it apart from other time shifts
    private var seekPending: Boolean = false
    /**
     * Handlers check this flag before acting, so any event that arrives after dispose has no
     * effect.
     */
    private var disposed: Boolean = false
    /**
     * Reading this before setStateListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var playbackService: PlaybackService

    /**
     * The scope is cancelled first, which stops both loops before the listeners are removed.
     */
    override fun dispose() {
        disposed = true
        scope.cancel()
        eventEmitter.off(onPlay)
        eventEmitter.off(onPaused)
        eventEmitter.off(onStallStarted)
        eventEmitter.off(onStallEnded)
        eventEmitter.off(onTimeShift)
        eventEmitter.off(onPlaylistTransition)
        liveEdgeProvider.dispose()
    }

    private val onPlay: (PlayerEvent.Play) -> Unit = {
        if (!disposed) {
            // Leaves the correction loop and hands control to the monitor loop, which only exists
            // for live streams.
            correctionJob?.cancel()
            if (playbackService.isLive) {
                launchMonitorJob()
            }
        }
    }

    private val onPaused: (PlayerEvent.Paused) -> Unit = {
        if (!disposed) {
            // The reverse swap of onPlay: the monitor loop stops and the correction loop tracks
            // the time shift while paused.
            monitorJob?.cancel()
            if (playbackService.isLive) {
                launchCorrectionJob()
            }
        }
    }

    private val onStallStarted: (PlayerEvent.StallStarted) -> Unit = {
        if (!disposed) {
            if (playbackService.isLive) {
                // The monitor job is not cancelled here, so both loops can run during a stall.
                launchCorrectionJob()
            }
        }
    }

    private val onStallEnded: (PlayerEvent.StallEnded) -> Unit = {
        if (!disposed) {
            if (playbackService.isLive && isPlaying()) {
                // The correction loop is only stopped if playback is active again; otherwise it
                // keeps tracking the time shift.
                correctionJob?.cancel()
            }
        }
    }

    private fun isPlaying() = store.state.playbackState.value.isPlaybackActive()

    private val onTimeShift: (PlayerEvent.TimeShift) -> Unit = {
        if (!disposed) {
            // Unlike the other handlers, this one launches the correction loop without checking
            // isLive.
            launchCorrectionJob()
            // The flag is consumed by the first time shift after a correction seek, so only that
            // event is skipped.
            if (seekPending) { // Time shift triggered by the latency correction
                seekPending = false
            } else { // Time shift triggered elsewhere, e.g. by the user
                // The event target is a negative offset from the live edge, so a target of -10
                // becomes a latency of 10 seconds.
                setTargetLatencyValue(-it.target)
            }
        }
    }

    private val onPlaylistTransition: (PlayerEvent.PlaylistTransition) -> Unit = {
        if (!disposed) {
            resetLatencyState()
        }
    }

    /**
     * Listeners are registered during construction, so events can arrive as soon as the object
     * exists.
     */
    init {
        rateOffset = 0.0
        lowLatencyConfig = fetchLowLatencyConfig()
        eventEmitter.on(onPlay)
        eventEmitter.on(onPaused)
        eventEmitter.on(onStallStarted)
        eventEmitter.on(onStallEnded)
        eventEmitter.on(onTimeShift)
        eventEmitter.on(onPlaylistTransition)
    }

    private fun launchMonitorJob() {
        monitorJob?.cancel()
        monitorJob = scope.launch {
            while (isActive) {
                if (playbackService.isLive) {
                    // The drift is accumulated before the correction runs, so the correction
                    // compares against the adjusted target.
                    accumulateTargetLatency()
                    applyLowLatencyCorrection()
                    handleDvrWindowExceeded()
                }
                delay(TICK_INTERVAL)
            }
        }
    }

    /*
     * While not playing, the target latency follows the current time shift until the DVR window is exceeded
     */
    private fun launchCorrectionJob() {
        correctionJob?.cancel()
        correctionJob = scope.launch {
            while (isActive) {
                if (!isPlaying()) {
                    // While inactive, the target follows the actual latency, so resuming does not
                    // treat the time spent paused as an error.
                    setTargetLatencyValue(-liveEdgeProvider.currentTimeShift)
                }
                if (handleDvrWindowExceeded()) {
                    // Zero is stored as -1.0, so the configured target takes over and the loop
                    // ends.
                    setTargetLatencyValue(0.0)
                    cancel()
                }
                delay(CORRECTION_INTERVAL)
            }
        }
    }

    /**
     * Shifts the target latency by the drift a playback speed other than 1 caused since the last tick
     */
    private fun accumulateTargetLatency() {
        val now = timeProvider.currentTime
        val elapsed = now - lastUpdateTime
        lastUpdateTime = now
        // Gaps longer than 75 ms, such as the first tick after a pause, only restart the timing.
        if (elapsed > TICK_INTERVAL + BUFFER) return

        val rate = playbackService.playbackSpeed
        if (rate == 1f) return

        val elapsedSeconds = elapsed.toSeconds()
        // Example: 25 ms at rate 1.2 gives 0.025 - 0.030, which lowers the target by 5 ms; a rate
        // of 0.8 would raise it by 5 ms.
        setTargetLatencyValue(currentTargetLatency + elapsedSeconds - (rate * elapsedSeconds))
    }

    // A target of zero is stored as -1.0, which falls back to the configured target latency
    private fun setTargetLatencyValue(newTargetLatency: Double) {
        // Only an exact zero is mapped; every other value is stored unchanged.
        currentTargetLatency = if (newTargetLatency.compareTo(0.0) == 0) -1.0 else newTargetLatency
    }

    private fun applyLowLatencyCorrection() {
        if (lowLatencyConfig == null) return
        val latency = latency

        // Falls back to the configured target latency while none is tracked
        val target = if (currentTargetLatency < 0.0) lowLatencyConfig!!.targetLatency else currentTargetLatency

        // Example: with a target of 3 s, a latency of 5 s gives an error of -2, which is too far
        // behind and uses catch-up; a latency of 2 s gives +1, which is too close and uses
        // fallback.
        val error = target - latency
        if (!applyLatencyError(error, lowLatencyConfig!!)) {
            // Called on every tick in which no correction applies, including when no sync config
            // matches.
            playbackService.setSpeed(0.0F)
        }
    }

    private fun handleDvrWindowExceeded(): Boolean {
        // The event is emitted on every check that finds the window exceeded, so the monitor loop
        // can emit it once per tick.
        return if (isDvrWindowExceeded().also { if (it) eventEmitter.emit(PlayerEvent.DvrWindowExceeded()) }) {
            true
        } else {
            false
        }
    }

    private fun isDvrWindowExceeded(): Boolean {
        val currentTimeline = exoPlayer.getCurrentTimeline()
        // A timeline with no first window counts as exceeded.
        val defaultPosition = currentTimeline.getWindowOrNull(0)?.defaultPositionMs?.toSeconds() ?: return true
        // Example: with a default position of 100 s, a maxTimeShift of -60 and a margin of 1, any
        // position below 39 s counts as exceeded.
        return configService.timeShiftMargin + exoPlayer.getCurrentPosition().toSeconds() < defaultPosition + maxTimeShift
    }

    private fun fetchLowLatencyConfig(): LowLatencyConfig? {
        return configService.playerConfig.liveConfig.lowLatencyConfig
    }

    /**
     * The config is reloaded from the player config, so changes made through the setters are lost
     * on a playlist transition.
     */
    private fun resetLatencyState() {
        rateOffset = 0.0
        currentTargetLatency = -1.0
        seekPending = false
        lowLatencyConfig = fetchLowLatencyConfig()
    }

    // Returns true if a rate or seek correction is applied
    private fun applyLatencyError(error: Double, lowLatencyConfig: LowLatencyConfig): Boolean {
        // Catch-up requires a sufficient buffer; a missing sub-config makes the whole function
        // return false through the elvis return.
        return when {
            error < 0 -> if (bufferGuard.isBufferSufficient()) {
                applySyncConfig(error, lowLatencyConfig.catchupConfig ?: return false, lowLatencyConfig)
            } else {
                false
            }
            error > 0 -> applySyncConfig(error, lowLatencyConfig.fallbackConfig ?: return false, lowLatencyConfig)
            else -> false
        }
    }

    /*
     * Threshold unit is in seconds
     */
    private fun applySyncConfig(
        error: Double,
        syncConfiguration: LowLatencySynchronizationConfig,
        lowLatencyConfig: LowLatencyConfig
    ): Boolean {
        val absError = abs(error)
        // Seeking takes priority. Example: with a rate threshold of 0.5 and a seek threshold of 5,
        // an absolute error of 2 sets the rate and an error of 6 time-shifts to -targetLatency.
        val shouldApplyPlaybackRate = syncConfiguration.playbackRateThreshold < absError
        val shouldApplySeek = syncConfiguration.seekThreshold < absError

        if (shouldApplySeek) {
            // Set before the call so that the resulting TimeShift event is recognised as one this
            // class triggered.
            seekPending = true
            playbackService.timeShift(-lowLatencyConfig.targetLatency)
        } else if (shouldApplyPlaybackRate) {
            playbackService.setSpeed(syncConfiguration.playbackRate)
        } else {
            return false
        }
        return true
    }

    override val liveOffset: Double
        get() = liveEdgeProvider.timeShiftStart

    override fun setStateListener(playbackService: PlaybackService) {
        this.playbackService = playbackService
    }

    override val latency: Double
        get() = -liveEdgeProvider.currentTimeShift

    override val maxTimeShift: Double
        get() = liveEdgeProvider.maxTimeShift

    override val timeShift: Double
        get() = liveEdgeProvider.currentTimeShift.thresholdTimeShift().coerceAtLeast(maxTimeShift)

    override val duration: Double
        get() {
            return if (playbackService.isLive) {
                Double.POSITIVE_INFINITY
            } else {
                // For non-live content this converts milliseconds to seconds, or returns -1.0 when
                // the duration is unset.
                exoPlayer.getDuration().takeIf { it != C.TIME_UNSET }?.toSeconds() ?: -1.0
            }
        }

    override fun setCatchupConfig(catchupConfig: LowLatencySynchronizationConfig) {
        if (lowLatencyConfig == null) {
            // A default config is created so that the catch-up settings have somewhere to live.
            lowLatencyConfig = LowLatencyConfig()
        }

        lowLatencyConfig!!.catchupConfig = catchupConfig
    }

    override val catchupConfig: LowLatencySynchronizationConfig?
        get() = lowLatencyConfig?.catchupConfig

    override fun setFallbackConfig(fallbackConfig: LowLatencySynchronizationConfig) {
        if (lowLatencyConfig == null) {
            // A default config is created so that the fallback settings have somewhere to live.
            lowLatencyConfig = LowLatencyConfig()
        }

        lowLatencyConfig!!.fallbackConfig = fallbackConfig
    }

    override val fallbackConfig: LowLatencySynchronizationConfig?
        get() = lowLatencyConfig?.fallbackConfig

    override fun setTargetLatency(latency: Double) {
        if (lowLatencyConfig == null) {
            // The new config carries only the target latency, so no catch-up or fallback
            // correction happens until those are set.
            lowLatencyConfig = LowLatencyConfig(latency)
        } else {
            lowLatencyConfig!!.targetLatency = latency
        }
    }

    override val targetLatency: Double
        get() = lowLatencyConfig?.targetLatency ?: -1.0

    companion object {
        /**
         * All three values are in milliseconds; BUFFER widens the tolerated gap between monitor
         * ticks to 75 ms.
         */
        private const val TICK_INTERVAL: Long = 25L
        private const val CORRECTION_INTERVAL: Long = 100L
        private const val BUFFER: Long = 50
    }
}
