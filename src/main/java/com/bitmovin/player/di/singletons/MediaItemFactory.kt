/*
 * Builds a media item for a source from its config, optional stream keys and the player config,
 * tagging it with the source's id.
 */
package com.bitmovin.player.di.singletons

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.source.InternalSource
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.StreamKey

internal fun InternalSource.createMediaItem(streamKeys: List<StreamKey>?, playerConfig: PlayerConfig): MediaItem {
    val mediaItemBuilder = createMediaItemBuilder(config, streamKeys, playerConfig)

    return mediaItemBuilder.setTag(this.id).build()
}
