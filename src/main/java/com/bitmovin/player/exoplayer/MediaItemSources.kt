package com.bitmovin.player.exoplayer

import com.google.android.exoplayer2.MediaItem
import java.util.Objects

/**
 * Obtains the source ID attached to this ExoPlayer [MediaItem] by reading its [MediaItem.LocalConfiguration]'s tag
 * property, or throws an exception if it is not there.
 *
 * @return The attached source ID.
 */
fun MediaItem.getSourceId(): String = Objects.requireNonNull<String>(
    this.localConfiguration?.tag as? String,
    "MediaItem has no source ID attached as a tag"
)
