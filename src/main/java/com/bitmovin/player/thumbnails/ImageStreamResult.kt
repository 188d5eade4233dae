/*
 * Outcome of parsing an image stream tag: either the parsed info or a warning to report instead.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.api.event.SourceEvent

public sealed class ImageStreamResult {
    data class Success(val imageStreamInfo: ImageStreamInfo) : ImageStreamResult()
    data class Failure(val warning: SourceEvent.Warning) : ImageStreamResult()
}
