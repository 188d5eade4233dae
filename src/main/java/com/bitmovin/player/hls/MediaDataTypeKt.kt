package com.bitmovin.player.hls

import com.google.android.exoplayer2.C

/**
 * Maps a track type to a custom media data type (10001 video, 10002 audio, 10003 subtitles),
 * or to [C.DATA_TYPE_MEDIA] for any other track type.
 */
fun Int.getMediaDataType(): Int {
    return mapTrackType(this)
}

private fun mapTrackType(@C.TrackType trackType: Int): Int {
    return when (trackType) {
        // TRACK_TYPE_DEFAULT, not TRACK_TYPE_VIDEO, maps to 10001; TRACK_TYPE_VIDEO falls to
        // DATA_TYPE_MEDIA.
        C.TRACK_TYPE_DEFAULT -> 10001
        C.TRACK_TYPE_AUDIO -> 10002
        C.TRACK_TYPE_TEXT -> 10003
        else -> C.DATA_TYPE_MEDIA
    }
}
