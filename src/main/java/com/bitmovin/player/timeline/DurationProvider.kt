package com.bitmovin.player.timeline

import com.bitmovin.player.source.Disposable

/**
 * Defines the contract for types providing the duration of the current playback.
 */
internal interface DurationProvider : Disposable {
    /**
     * Returns the duration of the time period that is possible to watch within
     * the current timeline in seconds.
     *
     * @return The duration of the timeline in seconds.
     */
    val duration: Double
}
