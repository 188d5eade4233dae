/*
 * Contract for turning a thumbnail track's bytes and URI into Thumbnails; failures surface as
 * IOException.
 */
package com.bitmovin.player.subtitles

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import java.io.IOException

internal interface ThumbnailParser {
    @Throws(IOException::class)
    fun parseThumbnails(byteArray: ByteArray, uri: String): List<Thumbnail>
}
