package com.bitmovin.player.cast

import com.bitmovin.player.di.singletons.millisToSeconds as millisecondsToSeconds
import com.google.android.gms.cast.MediaInfo

/**
 * A null MediaInfo counts as not live.
 */
internal fun MediaInfo?.isLive(): Boolean {
    return this?.streamType == MediaInfo.STREAM_TYPE_LIVE
}

/**
 * returns the MediaInfo's streamDuration normalized to seconds, or -1.0 if it is unknown
 */
internal fun MediaInfo?.getStreamDurationSeconds(): Double {
    // Streams with an unknown duration and a null MediaInfo both yield -1.0; 90000 ms yields 90.0.
    return this?.streamDuration.takeIf { it != MediaInfo.UNKNOWN_DURATION }?.millisecondsToSeconds() ?: -1.0
}
