/*
 * Outcome of a thumbnail lookup: a thumbnail, possibly null, or a failure message.
 */
package com.bitmovin.player.dashthumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal sealed class ThumbnailResult {
    data class Success(val thumbnail: Thumbnail?) : ThumbnailResult()
    data class Failure(val message: String) : ThumbnailResult()
}
