package com.bitmovin.player.source

import com.bitmovin.player.di.singletons.toMillis
import com.bitmovin.player.di.singletons.toSeconds
import com.bitmovin.player.playback.EmitMode
import com.bitmovin.player.playback.request.TimeShiftEvent
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController
import com.bitmovin.player.timeline.LiveWindowInformation
import com.bitmovin.player.timeline.timestampToTimeForSource
import com.bitmovin.player.timeline.windowStartPosition
import com.bitmovin.player.timeline.windowToAbsoluteTime
import javax.inject.Inject

/**
 * Applies time shifts within the live window of the active source.
 */
class LiveTimeShifter @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val timeService: LiveLatencyController
) : AdPolicy {

    /**
     * Read on every use so the shifter always follows the store's current active source.
     */
    private val sourceId: String?
        get() = store.state.sourceId.value

    private val liveWindowInformation: LiveWindowInformation?
        get() {
            val activeId = sourceId ?: return null
            // Non-live window information yields null, which makes applyTimeShift a no-op.
            return store.getSourceState(ActiveSelection::class, activeId).windowInformationState.value as? LiveWindowInformation
        }

    override fun applyTimeShift(time: Double, isUserSeek: Boolean) {
        val windowInformation = liveWindowInformation ?: return
        val newPosition = computeTimeShiftPosition(
            liveWindowInformation = windowInformation,
            timeShiftOffset = time
        )
        val duration = store.state.duration.value
        // Only user seeks emit public events; internal shifts stay silent to listeners.
        val emitMode = when (isUserSeek) {
            true -> EmitMode.Public
            false -> EmitMode.Internal
        }
        val playhead = TimeShiftEvent(duration = duration, playhead = newPosition, emitMode = emitMode)

        store.dispatch(PlaybackAction.SetPlayheadMode(playhead))
    }

    private fun computeTimeShiftPosition(liveWindowInformation: LiveWindowInformation, timeShiftOffset: Double): Double {
        var newTimeShift = timeShiftOffset
        val liveOffset = timeService.getLiveOffset()

        // Positive values are absolute times; subtracting the absolute time of the live position
        // turns them into a negative offset from live, the same form as the zero and negative
        // inputs.
        if (newTimeShift > 0) {
            // Positive offsets are taken relative to the absolute time of the live position
            val newSeekTarget = liveWindowInformation.windowToAbsoluteTime(liveOffset.toMillis())
            newTimeShift = timeShiftOffset - newSeekTarget.toSeconds()
        }

        // Time shifts are negative, so the lower bound is the maximum shift back; deeper shifts
        // are clamped to the window start rather than rejected.
        newTimeShift = newTimeShift.coerceAtLeast(timeService.getMaxTimeShift())

        // Throws when no source is active, although a live window was already found for the
        // store's source id.
        val type = sourceProvider.requireActiveSource().config.type
        return liveWindowInformation.timestampToTimeForSource(
            timestamp = liveWindowInformation.windowStartPosition(liveOffset.toMillis()).toSeconds() + newTimeShift,
            sourceType = type
        )
    }
}
