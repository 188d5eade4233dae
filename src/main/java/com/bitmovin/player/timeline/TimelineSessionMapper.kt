/*
 * Converts an ExoPlayer timeline window into live or VOD window information. The session start is
 * the window's current Unix time minus its duration. The window start is the window's own start
 * time when it is set; otherwise it is built from that session start plus the position in the
 * first period, and the startTimesAreSynthesized flag records this. Live windows also get a
 * suggested live-edge position taken from HLS hold-back values, the default position or the
 * duration, clamped into the window.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.exoplayer.getHlsManifest
import com.bitmovin.player.di.singletons.millisToWholeSeconds
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

internal object TimelineSessionMapper {
    fun toSessionState(window: Timeline.Window): WindowInformation {
        return buildSessionState(window)
    }

    private fun buildSessionState(window: Timeline.Window): WindowInformation {
        val duration = window.durationMs.takeIf { it != C.TIME_UNSET } ?: 0L
        val elapsedRealtimeOffset =
            window.elapsedRealtimeEpochOffsetMs.takeIf { it != C.TIME_UNSET }
        // Example: a current time of 1_000_000 and a duration of 30_000 give 970_000. With no
        // window start and a first-period position of 5_000, the resolved start is 975_000.
        val sessionStartTime = window.currentUnixTimeMs - duration
        val resolvedStartTime = resolveStartTime(window, sessionStartTime)

        return if (window.isLive) {
            LiveWindowInformation(
                windowStartTime = resolvedStartTime,
                sessionStartTime = resolvedStartTime,
                localSessionStartTime = sessionStartTime,
                startTimesAreSynthesized = window.windowStartTimeMs == C.TIME_UNSET,
                duration = duration,
                elapsedRealTimeEpochOffset = elapsedRealtimeOffset,
                suggestedLiveEdgeInWindow = computeSeekOffset(window),
                startPositionInWindow = window.defaultPositionMs.takeIf { it != C.TIME_UNSET } ?: duration,
            )
        } else {
            VodWindowInformation(
                windowStartTime = resolvedStartTime,
                sessionStartTime = resolvedStartTime,
                localSessionStartTime = sessionStartTime,
                startTimesAreSynthesized = window.windowStartTimeMs == C.TIME_UNSET,
                duration = duration,
                elapsedRealTimeEpochOffset = elapsedRealtimeOffset,
            )
        }
    }

    private fun computeSeekOffset(window: Timeline.Window): Long {
        val duration = window.durationMs.takeIf { it != C.TIME_UNSET } ?: 0L
        // The playlist offset is subtracted from the duration, and the result is clamped into the
        // window. For example, a duration of 20_000 minus an offset of 30_000 gives 0.
        return (
            window.getHlsManifest()?.mediaPlaylist
                ?.let(::computeLiveEdgeOffset)
                ?.let { duration - it }
                ?: window.defaultPositionMs.takeIf { it != C.TIME_UNSET }
                ?: duration
            ).coerceIn(0L, duration)
    }

    private fun resolveStartTime(window: Timeline.Window, sessionStartTime: Long): Long {
        return window.windowStartTimeMs.takeIf { it != C.TIME_UNSET }
            ?: (sessionStartTime + window.positionInFirstPeriodMs)
    }

    private fun computeLiveEdgeOffset(playlist: HlsMediaPlaylist): Long? {
        // A playlist without a start offset yields null, which sends the caller to the default
        // position instead.
        playlist.startOffsetUs.takeIf { it != C.TIME_UNSET }
            ?: return null

        // Part hold-back is used only when the playlist also sets a part target duration. It takes
        // priority over hold-back, which takes priority over three target durations.
        val part = playlist.serverControl.partHoldBackUs
            .takeIf { it != C.TIME_UNSET && playlist.partTargetDurationUs != C.TIME_UNSET }
        val hold = playlist.serverControl.holdBackUs.takeIf { it != C.TIME_UNSET }

        return when {
            part != null -> part
            hold != null -> hold
            // Without server control hold-back, fall back to three target durations
            else -> 3 * playlist.targetDurationUs
        }.let { it.millisToWholeSeconds() }
    }
}
