package com.bitmovin.player.timeline

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds

/**
 * @param windowStartTime Window start time, i.e. this is the timestamp of the first frame of the current window.
 * @param sessionStartTime Session start time.
 * @param localSessionStartTime Session start time in local time.
 * @param areStartTimesSynthesized A flag indicating whether [windowStartTime] and [sessionStartTime] can be trusted
 *        or whether they have been synthesized.
 * @param duration Window duration, i.e. amount of time the window is up for playback.
 * @param elapsedRealTimeEpochOffset The offset between epoch time and elapsed real time, or null if unknown.
 */
internal sealed class WindowInformation(
    val windowStartTime: Long,
    val sessionStartTime: Long,
    val localSessionStartTime: Long,
    val areStartTimesSynthesized: Boolean,
    val duration: Long,
    val elapsedRealTimeEpochOffset: Long?,
) {
    // elapsedRealTimeEpochOffset is not part of equality
    override fun equals(other: Any?): Boolean {
        // Equality covers every field except elapsedRealTimeEpochOffset.
        if (this === other) return true
        if (other !is WindowInformation) return false

        if (windowStartTime != other.windowStartTime) return false
        if (sessionStartTime != other.sessionStartTime) return false
        if (localSessionStartTime != other.localSessionStartTime) return false
        if (areStartTimesSynthesized != other.areStartTimesSynthesized) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Hash uses the same fields as equals, so the offset is excluded here too.
     */
    override fun hashCode(): Int {
        var result = windowStartTime.hashCode()
        result = 31 * result + sessionStartTime.hashCode()
        result = 31 * result + localSessionStartTime.hashCode()
        result = 31 * result + areStartTimesSynthesized.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "WindowInformation(windowStartTime=$windowStartTime, sessionStartTime=$sessionStartTime, " +
            "localSessionStartTime=$localSessionStartTime, areStartTimesSynthesized=$areStartTimesSynthesized, " +
            "duration=$duration, elapsedRealTimeEpochOffset=$elapsedRealTimeEpochOffset)"
    }
}

/**
 * Window start time relative to the session's start time.
 */
internal val WindowInformation.relativeWindowStartTime: Long get() {
    // Example: windowStartTime 10000, sessionStartTime 4000 gives 6000.
    return windowStartTime - sessionStartTime
}

internal val WindowInformation.isLive: Boolean get() {
    return this is LiveWindowInformation
}

internal val WindowInformation.isVod: Boolean get() {
    return this is VodWindowInformation
}

/**
 * Absolute time is the window start plus the position within the window.
 */
internal fun WindowInformation.windowToAbsoluteTime(positionInWindow: Long): Long {
    return windowStartTime + positionInWindow
}

/**
 * Same as windowToAbsoluteTime but relative to the session start; with a 6000 window offset,
 * position 500 gives 6500.
 */
internal fun WindowInformation.relativeWindowStartPosition(positionInWindow: Long): Long {
    return relativeWindowStartTime + positionInWindow
}

/**
 * The position's time from the session start; for a VOD window, which starts the session, the
 * position itself.
 */
internal fun WindowInformation.positionInSession(positionInWindow: Long): Long {
    return relativeWindowStartPosition(positionInWindow)
}

/**
 * sessionStartTime is converted to seconds before adding, so relativeTimestamp is in seconds.
 */
private fun WindowInformation.relativeTimestampToAbsolute(relativeTimestamp: Double): Double {
    return sessionStartTime.toSeconds() + relativeTimestamp
}

/**
 * HLS positions are session-relative; every other source type uses absolute window time.
 */
internal fun WindowInformation.positionToTimeForSource(
    positionInWindow: Long,
    sourceType: SourceType,
): Long {
    return if (sourceType == SourceType.Hls) {
        relativeWindowStartPosition(positionInWindow)
    } else {
        windowToAbsoluteTime(positionInWindow)
    }
}

internal fun WindowInformation.timestampToTimeForSource(
    relativeTimestamp: Double,
    sourceType: SourceType,
): Double {
    // HLS timestamps already are session-relative and pass through unchanged.
    return if (sourceType == SourceType.Hls) {
        relativeTimestamp
    } else {
        relativeTimestampToAbsolute(relativeTimestamp)
    }
}

/**
 * Returns a copy with the given [sessionStartTime] and [localSessionStartTime]. If the start times are
 * synthesized, the window start time is shifted by the difference between the new [sessionStartTime]
 * and the current local session start time.
 */
internal fun WindowInformation.withSessionTimes(
    sessionStartTime: Long,
    localSessionStartTime: Long,
): WindowInformation {
    // Synthesized starts are rebased: new session 5000, old local start 3000 moves windowStartTime
    // 10000 to 12000. Real start times stay untouched.
    return copyWindowInformation(
        windowStartTime = if (areStartTimesSynthesized) {
            windowStartTime + sessionStartTime - this.localSessionStartTime
        } else {
            windowStartTime
        },
        sessionStartTime = sessionStartTime,
        localSessionStartTime = localSessionStartTime,
    )
}

internal fun WindowInformation.copyWindowInformation(
    windowStartTime: Long = this.windowStartTime,
    sessionStartTime: Long = this.sessionStartTime,
    localSessionStartTime: Long = this.localSessionStartTime,
    startTimesAreSynthesized: Boolean = this.areStartTimesSynthesized,
    duration: Long = this.duration,
    elapsedRealTimeEpochOffset: Long? = this.elapsedRealTimeEpochOffset,
): WindowInformation {
    // Keeps the concrete subtype; live copies retain their live edge and start position.
    return when (this) {
        is LiveWindowInformation -> createLiveWindow(
            windowStartTime,
            sessionStartTime,
            localSessionStartTime,
            startTimesAreSynthesized,
            duration,
            elapsedRealTimeEpochOffset,
            this.suggestedLiveEdgeInWindow,
            this.startPositionInWindow,
        )

        is VodWindowInformation -> createVodWindow(
            windowStartTime,
            sessionStartTime,
            localSessionStartTime,
            startTimesAreSynthesized,
            duration,
            elapsedRealTimeEpochOffset,
        )
    }
}

/**
 * The receiver is unused apart from scoping; every field comes from the arguments.
 */
internal fun LiveWindowInformation.createLiveWindow(
    windowStartTime: Long,
    sessionStartTime: Long,
    localSessionStartTime: Long,
    startTimesAreSynthesized: Boolean,
    duration: Long,
    elapsedRealTimeEpochOffset: Long?,
    suggestedLiveEdgeInWindow: Long,
    startPositionInWindow: Long,
): LiveWindowInformation {
    return LiveWindowInformation(
        windowStartTime,
        sessionStartTime,
        localSessionStartTime,
        startTimesAreSynthesized,
        duration,
        elapsedRealTimeEpochOffset,
        suggestedLiveEdgeInWindow,
        startPositionInWindow,
    )
}

internal fun VodWindowInformation.createVodWindow(
    windowStartTime: Long,
    sessionStartTime: Long,
    localSessionStartTime: Long,
    startTimesAreSynthesized: Boolean,
    duration: Long,
    elapsedRealTimeEpochOffset: Long?,
): VodWindowInformation {
    return VodWindowInformation(
        windowStartTime,
        sessionStartTime,
        localSessionStartTime,
        startTimesAreSynthesized,
        duration,
        elapsedRealTimeEpochOffset,
    )
}
