/*
 * Maps a playback time to one tile of a thumbnail sprite sheet. The segment's duration is split
 * evenly across all tiles, read left to right and then top to bottom. The covering tile gives the
 * thumbnail's time range and its pixel rectangle within the image at the segment URL.
 */
package com.bitmovin.player.thumbnail

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import javax.inject.Inject

/**
 * Default [ThumbnailTileProvider] implementation.
 */
internal class DefaultComponent @Inject constructor() : ThumbnailTileProvider {

    override fun getTileThumbnail(
        time: Double,
        tileData: com.bitmovin.player.thumbnail.ThumbnailTileData,
        segmentData: com.bitmovin.player.thumbnail.ThumbnailSegmentData
    ): Thumbnail {
        // For example, a 60 s segment with a 5×4 grid gives 3 s per tile. A time 10 s into it
        // gives index 3, times start+9 to start+12, x = 3 × width and y = 0. Nothing clamps the
        // index to the grid.
        val thumbnailDuration = segmentData.duration / (tileData.numberHorizontalTiles * tileData.numberVerticalTiles)
        val index = ((time - segmentData.startTime) / thumbnailDuration).toInt()
        val startTime = segmentData.startTime + index * thumbnailDuration
        val endTime = segmentData.startTime + (index + 1) * thumbnailDuration
        val spriteXPosition = (index % tileData.numberHorizontalTiles * tileData.resolution.width)
        val spriteYPosition = (index / tileData.numberHorizontalTiles * tileData.resolution.height)
        val spriteWidth = tileData.resolution.width
        val spriteHeight = tileData.resolution.height
        val tileUri = Uri.parse(segmentData.url)
        val tileUrl = segmentData.url
        return Thumbnail(
            startTime,
            endTime,
            spriteXPosition,
            spriteYPosition,
            spriteWidth,
            spriteHeight,
            tileUri,
            tileUrl
        )
    }
}
