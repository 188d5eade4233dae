package com.bitmovin.player.timeline

import com.bitmovin.player.source.Disposable

/**
 * All times are in seconds; each returns 0.0 when there is nothing to report.
 */
internal interface PlaybackTimeProvider : Disposable {
    fun getCurrentTime(): Double
    fun getSeekableDuration(): Double
    fun getLiveEdgeTime(): Double
}
