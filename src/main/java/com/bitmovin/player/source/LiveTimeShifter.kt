/*
 * Turns a time-shift offset into a playhead target inside the live window of the active source,
 * and dispatches it to the store as a TimeShift playhead mode. seek reads the active source id and
 * its live window information from the store. computeTimeShiftPosition then maps the offset using
 * the latency controller's live offset and max time shift. The result is dispatched with the
 * current playback time as its start. Seeking does nothing when there is no active source id or
 * its window information is not live.
 */
package com.bitmovin.player.source

import com.bitmovin.player.di.singletons.secondsToLong as toMillis
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds
import com.bitmovin.player.playback.ActionOrigin as EmitMode
import com.bitmovin.player.playback.PlayerAction.TimeShift as TimeShiftEvent
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController
import com.bitmovin.player.timeline.LiveWindowInformation
import com.bitmovin.player.timeline.timestampToTimeForSource
import com.bitmovin.player.timeline.relativeWindowStartPosition as windowStartPosition
import com.bitmovin.player.timeline.windowToAbsoluteTime
import javax.inject.Inject

/**
 * Applies time shifts within the live window of the active source.
 */
internal class LiveTimeShifter @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val timeService: LiveLatencyController
) : AdPolicy {

    private val sourceId: String?
        get() = store.state.activeSourceId.value

    private val liveWindowInformation: LiveWindowInformation?
        get() {
            // Without an active source id there is no window, so seek returns before computing
            // anything.
            val activeId = sourceId ?: return null
            // Non-live window information yields null, which makes seek a no-op.
            return store.getState(ActiveSelection::class, activeId).windowInformation.value as? LiveWindowInformation
        }

    override fun seek(time: Double, isUserSeek: Boolean) {
        val windowInformation = liveWindowInformation ?: return
        val newPosition = computeTimeShiftPosition(
            liveWindowInformation = windowInformation,
            timeShiftOffset = time
        )
        val duration = store.state.playbackTime.value
        // User seeks are emitted with the public origin; every other seek is marked internal.
        val emitMode = when (isUserSeek) {
            true -> EmitMode.Public
            false -> EmitMode.Internal
        }
        // The event runs from the store's current playback time, held in a value named duration,
        // to the computed position.
        val playhead = TimeShiftEvent(from = duration, to = newPosition, origin = emitMode)

        store.dispatch(PlaybackAction.SetPlayheadMode(playhead))
    }

    private fun computeTimeShiftPosition(liveWindowInformation: LiveWindowInformation, timeShiftOffset: Double): Double {
        var newTimeShift = timeShiftOffset
        val liveOffset = timeService.liveOffset

        // Offsets above zero are read as absolute times. For example, an offset of 1000 with the
        // live position at 1010000 ms gives 1000 - 1010 = -10.
        if (newTimeShift > 0) {
            // Positive offsets are taken relative to the absolute time of the live position
            val newSeekTarget = liveWindowInformation.windowToAbsoluteTime(liveOffset.toMillis())
            newTimeShift = timeShiftOffset - newSeekTarget.toSeconds()
        }

        // This is a lower bound: with a maxTimeShift of -60, a shift of -90 becomes -60 while -30
        // stays unchanged.
        newTimeShift = newTimeShift.coerceAtLeast(timeService.maxTimeShift)

        // requireActiveSource throws when the registry holds no source for the active id.
        val type = sourceProvider.requireActiveSource().config.type
        // The target is the window start position for the live offset, in seconds, plus the shift,
        // converted to a time according to the source's configured type.
        return liveWindowInformation.timestampToTimeForSource(
            relativeTimestamp = liveWindowInformation.windowStartPosition(liveOffset.toMillis()).toSeconds() + newTimeShift,
            sourceType = type
        )
    }
}
