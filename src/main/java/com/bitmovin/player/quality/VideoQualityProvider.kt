/*
 * Declares how video qualities are built from an ExoPlayer track group and its mapped track info.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

internal interface VideoQualityProvider {
    fun getVideoQualities(
        trackGroup: TrackGroup,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo
    ): List<VideoQuality>
}
