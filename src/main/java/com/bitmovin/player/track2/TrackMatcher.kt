package com.bitmovin.player.track2

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * Decides whether a track is filtered out.
 */
internal fun interface TrackMatcher {
    /**
     * Evaluate the [format] to determine whether the track of the given [trackType] is filtered
     * out (a trick-play track, or one the media filter does not support).
     */
    fun isTrackFilteredOut(
        format: Format,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        trackGroup: TrackGroup,
        trackType: Int,
    ): Boolean
}
