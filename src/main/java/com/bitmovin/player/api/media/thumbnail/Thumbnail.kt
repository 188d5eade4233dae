/*
 * Describes preview thumbnails as value types and the track that points to them.
 */
package com.bitmovin.player.api.media.thumbnail

import android.net.Uri
import com.bitmovin.player.api.media.Track
import java.util.UUID

/**
 * A preview image for [start] to [end] (seconds): the region at x/y with width/height of the image at [uri].
 */
data class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String,
)

/**
 * Not a data class, so tracks compare by identity. Each one built without an id gets a fresh
 * random UUID string, so two tracks with the same url still have different ids.
 */
class ThumbnailTrack @JvmOverloads constructor(
    override val url: String,
    override val label: String? = null,
    override val id: String = UUID.randomUUID().toString(),
    override val isDefault: Boolean = false,
) : Track
