package com.bitmovin.player.timeline

/**
 * Information about a live window.
 *
 * In addition to the information in the superclass [WindowInformation], this contains information
 * which is specific to a live window.
 *
 * @param suggestedLiveEdgeInWindow Live edge position relative to the start of the current window.
 * @param startPositionInWindow Live default start position.
 */
internal class LiveWindowInformation(
    windowStartTime: Long,
    sessionStartTime: Long,
    localSessionStartTime: Long,
    startTimesAreSynthesized: Boolean,
    duration: Long,
    elapsedRealTimeEpochOffset: Long?,
    val suggestedLiveEdgeInWindow: Long,
    val startPositionInWindow: Long,
) : WindowInformation(
    windowStartTime,
    sessionStartTime,
    localSessionStartTime,
    startTimesAreSynthesized,
    duration,
    elapsedRealTimeEpochOffset,
) {
    /**
     * Requires both to be LiveWindowInformation, so a live and a VOD window with equal base fields
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveWindowInformation) return false
        if (!super.equals(other)) return false

        if (suggestedLiveEdgeInWindow != other.suggestedLiveEdgeInWindow) return false
        if (startPositionInWindow != other.startPositionInWindow) return false

        return true
    }

    /**
     * Extends the base hash with the live-only fields, keeping it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + suggestedLiveEdgeInWindow.hashCode()
        result = 31 * result + startPositionInWindow.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveWindowInformation(windowStartTime=$windowStartTime, sessionStartTime=$sessionStartTime, " +
            "localSessionStartTime=$localSessionStartTime, areStartTimesSynthesized=$areStartTimesSynthesized, " +
            "duration=$duration, suggestedLiveEdgeInWindow=$suggestedLiveEdgeInWindow, " +
            "startPositionInWindow=$startPositionInWindow, elapsedRealTimeEpochOffset=$elapsedRealTimeEpochOffset)"
    }
}
