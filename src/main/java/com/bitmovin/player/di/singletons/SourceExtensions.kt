/*
 * Derives ExoPlayer inputs from a SourceConfig: a MIME type chosen by source type, and a built
 * MediaItem.
 */
package com.bitmovin.player.di.singletons

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.StreamKey

internal val SourceConfig.streamMimeType: String
    get() {
        // This when has no else branch, so it must cover every SourceType. Adding a new type stops
        // compilation until it is mapped here. Progressive sources always get the MP4 video MIME
        // type.
        return when (type) {
            SourceType.Dash -> MimeType.Dash.mimeType
            SourceType.Hls -> MimeType.Hls.mimeType
            SourceType.Smooth -> MimeType.SmoothStreaming.mimeType
            SourceType.Progressive -> MimeType.VideoMimeType.Mp4.mimeType
        }
    }

/**
 * streamKeys may be null. The builder receives this config together with the player config, and
 * the result is built at once.
 */
internal fun SourceConfig.createMediaItem(streamKeys: List<StreamKey>?, playerConfig: PlayerConfig): MediaItem {
    return createMediaItemBuilder(this, streamKeys, playerConfig)
        .build()
}
