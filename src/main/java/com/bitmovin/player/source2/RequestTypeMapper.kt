/*
 * Maps a track type constant to the HTTP request type for media loads; any other type becomes
 * Unknown.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.api.network.HttpRequestType
import com.google.android.exoplayer2.C

internal fun Int.toHttpRequestType() = when (this) {
    C.TRACK_TYPE_VIDEO -> HttpRequestType.MediaVideo
    C.TRACK_TYPE_AUDIO -> HttpRequestType.MediaAudio
    C.TRACK_TYPE_TEXT -> HttpRequestType.MediaSubtitles
    else -> HttpRequestType.Unknown
}
