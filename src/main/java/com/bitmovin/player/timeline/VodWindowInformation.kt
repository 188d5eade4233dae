/*
 * Distinguishes a VOD window from other WindowInformation by type alone: the constructor passes
 * all six values to the superclass unchanged and adds no state. equals requires the other object
 * to be a VodWindowInformation before comparing base fields, so it is equal only to another VOD
 * window with equal fields.
 */
package com.bitmovin.player.timeline

/**
 * Information about a VOD window: only the fields of [WindowInformation], so equality and hash
 * are the superclass's, restricted to VOD windows.
 */
internal class VodWindowInformation(
    windowStartTime: Long,
    sessionStartTime: Long,
    localSessionStartTime: Long,
    startTimesAreSynthesized: Boolean,
    duration: Long,
    elapsedRealTimeEpochOffset: Long?,
) : WindowInformation(
    windowStartTime,
    sessionStartTime,
    localSessionStartTime,
    startTimesAreSynthesized,
    duration,
    elapsedRealTimeEpochOffset,
) {
    /**
     * A live window with equal base fields is not equal to a VOD window.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VodWindowInformation) return false
        return super.equals(other)
    }

    /**
     * Reusing the superclass hash keeps equal VOD windows' hashes equal; another kind of window
     * may share the hash without being equal.
     */
    override fun hashCode(): Int = super.hashCode()

    override fun toString(): String {
        return "VodWindowInformation(windowStartTime=$windowStartTime, sessionStartTime=$sessionStartTime, " +
            "localSessionStartTime=$localSessionStartTime, areStartTimesSynthesized=$areStartTimesSynthesized, " +
            "duration=$duration, elapsedRealTimeEpochOffset=$elapsedRealTimeEpochOffset)"
    }
}
