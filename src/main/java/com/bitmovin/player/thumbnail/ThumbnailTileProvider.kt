/*
 * Declares how to build a Thumbnail for a given time from tile data and segment data.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal interface ThumbnailTileProvider {
    fun getTileThumbnail(
        time: Double,
        tileData: ThumbnailTileData,
        segmentData: ThumbnailSegmentData,
    ): Thumbnail
}
