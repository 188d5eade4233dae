/*
 * Models a loaded list of thumbnails, either as a single-quality track or as an adaptive track
 * that also carries a Resolution.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.Resolution

internal sealed class ThumbnailTrack2 {
    abstract val thumbnails: List<Thumbnail>

    data class SingleQualityThumbnailTrack(
        override val thumbnails: List<Thumbnail>,
    ) : ThumbnailTrack2()

    data class AdaptiveThumbnailTrack(
        override val thumbnails: List<Thumbnail>,
        val resolution: Resolution,
    ) : ThumbnailTrack2()
}
