package com.bitmovin.player.timeline

import com.bitmovin.player.source.Disposable

/**
 * Defines the contract for types providing timeshift data to the application, i.e. for a live stream.
 */
internal interface TimeShiftProvider : Disposable {
    /**
     * Returns the maximum of the current timeshift window in seconds. For streams not supporting the timeshift
     * feature, the value of `0` is returned.
     *
     * @return The maximum delta of the current timeline to the current live edge.
     */
    val maxTimeShift: Double

    /**
     * Returns the time shift of the current playback position, i.e. for a live stream from the live edge in seconds.
     *
     * @return The time shift of the current time target to the live edge.
     */
    val currentTimeShift: Double

    /**
     * Returns the timeshift start time in seconds, i.e. for a live stream the timestamp of the earliest frame of the dvr window.
     *
     * @return The timeshift start time, i.e. for a live stream the timestamp of the earliest frame of the dvr window.
     */
    val timeShiftStart: Double
}
