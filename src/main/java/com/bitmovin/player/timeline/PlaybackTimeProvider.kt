/*
 * Exposes current time, seekable duration and live edge time as disposable values.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.source.Disposable

internal interface PlaybackTimeProvider : Disposable {
    val currentTime: Double
    val seekableDuration: Double
    val liveEdgeTime: Double
}
