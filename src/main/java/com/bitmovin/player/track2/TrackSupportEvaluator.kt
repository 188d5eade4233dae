/*
 * Decides whether a track should be hidden. It takes the configured audio or video media filter by
 * track type, with MediaFilter.None for any other type. It then looks up ExoPlayer's support level
 * for the track through the renderer and group index found in the mapped track info. A track is
 * filtered out when it is trick-play or when the filter does not accept that support level.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.track.isSupported
import com.bitmovin.player.track.isTrickPlay
import com.bitmovin.player.track2.RendererUtils.getRendererIndex
import com.bitmovin.player.track2.RendererUtils.getTrackGroupIndex
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo

import javax.inject.Inject

/**
 * An implementation of [TrackMatcher] that determines if a track is supported based on the media filter.
 */
internal class TrackSupportEvaluator @Inject constructor(
    private val configService: ConfigService,
) : TrackMatcher {
    override fun isTrackFilteredOut(
        format: Format,
        mappedTrackInfo: MappedTrackInfo,
        trackGroup: TrackGroup,
        @C.TrackType trackType: Int,
    ): Boolean {
        val mediaFilter = when (trackType) {
            C.TRACK_TYPE_AUDIO -> configService.playerConfig.playbackConfig.audioFilter
            C.TRACK_TYPE_VIDEO -> configService.playerConfig.playbackConfig.videoFilter
            else -> MediaFilter.None
        }

        val rendererIndex = mappedTrackInfo.getRendererIndex(trackType)
        // The track index comes from trackGroup.indexOf(format), so the format must belong to the
        // given group for the lookup to hit the right track.
        val trackSupport = mappedTrackInfo.getTrackSupport(
            /* rendererIndex = */ rendererIndex,
            /* groupIndex = */ mappedTrackInfo.getTrackGroupIndex(rendererIndex, trackGroup),
            /* trackIndex = */ trackGroup.indexOf(format),
        )

        return format.isTrickPlay() || !mediaFilter.isSupported(trackSupport)
    }
}
