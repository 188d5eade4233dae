/*
 * Contract that turns a media playlist into a success or failure date-range result.
 */
package com.bitmovin.player.providers

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

internal fun interface ListenerHolder {
    fun extract(mediaPlaylist: HlsMediaPlaylist): DateRangeResult
}
