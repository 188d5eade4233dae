package com.bitmovin.player.track2

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * Decides whether a track matches.
 */
internal fun interface TrackMatcher {
    /**
     * Evaluate the [format] to determine whether or not it corresponds to a supported
     * track of the given [trackType].
     */
    fun isTrackSupported(
        format: Format,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        trackGroup: TrackGroup,
        trackType: Int,
    ): Boolean
}
