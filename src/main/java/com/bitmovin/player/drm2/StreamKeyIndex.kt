package com.bitmovin.player.drm2

import com.bitmovin.player.download.TrackStreamKey
import com.google.android.exoplayer2.offline.StreamKey

/**
 * Its result becomes the stream index of the Dash, Hls and Smooth keys built by TrackStateUpdater.
 */
internal fun getStreamIndex(key: StreamKey): Int {
    return findStreamIndex(key)
}

// -1 when the key carries no track type
private fun findStreamIndex(streamKey: StreamKey): Int {
    return (streamKey as? TrackStreamKey)?.trackType ?: -1
}
