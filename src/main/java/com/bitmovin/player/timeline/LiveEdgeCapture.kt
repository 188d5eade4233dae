package com.bitmovin.player.timeline

/**
 * Captured timing data for the live edge.
 *
 * @param defaultPositionInSession Position of the default seekable position in session time.
 * @param captureTimestamp Time (in local time) when the data were captured.
 */
internal class LiveEdgeCapture(
    val defaultPositionInSession: Long,
    val captureTimestamp: Long,
) {
    /**
     * Both fields take part in equality, so captures at different local times differ even for the
     * same position.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveEdgeCapture) return false

        if (defaultPositionInSession != other.defaultPositionInSession) return false
        if (captureTimestamp != other.captureTimestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = defaultPositionInSession.hashCode()
        result = 31 * result + captureTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveEdgeCapture(defaultPositionInSession=$defaultPositionInSession, captureTimestamp=$captureTimestamp)"
    }

    companion object Factory2 {
        /**
         * Captures the suggested live edge position in session time, together with the local time
         * at the end of the given live window.
         *
         * @param windowInformation The current live window that is used to get the default position in session time.
         */
        fun captureFrom(windowInformation: LiveWindowInformation): LiveEdgeCapture {
            // Live edge in session time is the edge within the window plus the window's offset
            // from session start.
            return LiveEdgeCapture(
                defaultPositionInSession = windowInformation.suggestedLiveEdgeInWindow +
                    windowInformation.relativeWindowStartTime,
                captureTimestamp = windowInformation.localSessionStartTime + windowInformation.duration,
            )
        }
    }
}
