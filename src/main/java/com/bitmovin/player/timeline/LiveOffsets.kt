package com.bitmovin.player.timeline

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.millisToSeconds as msToSeconds

/**
 * Returns the live timestamp relative to the start of the window.
 */
internal fun WindowInformation.relativeToLive(liveTimeStamp: Double, sourceType: SourceType) =
    offsetFromLive(liveTimeStamp, sourceType)

/**
 * HLS offsets use the window start relative to the stream, other types the absolute window start,
 * both converted from ms to seconds.
 */
private fun WindowInformation.offsetFromLive(liveTimeStamp: Double, sourceType: SourceType) = liveTimeStamp - when (sourceType) {
    SourceType.Hls -> relativeWindowStartTime.msToSeconds()
    else -> windowStartTime.msToSeconds()
}
