package com.bitmovin.player.providers

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

/**
 * Returns a list of `#EXT-X-DATERANGE` tags from a [HlsMediaPlaylist].
 */
internal fun HlsMediaPlaylist.getDateRangeTags(): List<String> = filterDateRangeTags()

/**
 * Filters tags starting with `#EXT-X-DATERANGE`.
 */
private fun HlsMediaPlaylist.filterDateRangeTags(): List<String> {
    // This matches the name without the colon, so any tag line beginning with it is kept.
    return this.tags.filter { it.startsWith("#EXT-X-DATERANGE") }
}
