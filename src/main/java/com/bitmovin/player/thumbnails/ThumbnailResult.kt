/*
 * Outcome of building thumbnails: either the Thumbnail list or a SourceEvent.Warning describing
 * why it failed.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.Thumbnail

public sealed class ThumbnailResult {
    data class Success(val thumbnails: List<Thumbnail>) : ThumbnailResult()
    data class Failure(val warning: SourceEvent.Warning) : ThumbnailResult()
}
