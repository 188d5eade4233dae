package com.bitmovin.analytics.adapters

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.SourceType

/**
 * Reads what the analytics samples need from the player.
 */
internal class PlayerAdapter(val player: Player) {
    /**
     * The manifest urls of the source being played (an HLS source gives the m3u8 url, a DASH
     * source the mpd url); null while no source is loaded.
     */
    val currentSourceMetadata: SourceMetadata?
        get() = player.source?.config?.let { config ->
            SourceMetadata(
                m3u8Url = config.url.takeIf { config.type == SourceType.Hls },
                mpdUrl = config.url.takeIf { config.type == SourceType.Dash },
            )
        }
}

/**
 * The manifest urls of a source.
 */
internal data class SourceMetadata(val m3u8Url: String?, val mpdUrl: String?)
