/*
 * Lookups over a MappedTrackInfo: the index of the first renderer with a given track type, and the
 * position of a track group within one renderer's groups. Both scan linearly and return -1 when
 * nothing matches.
 */
package com.bitmovin.player.track2

import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

internal object RendererUtils {
    fun MappingTrackSelector.MappedTrackInfo.getTrackGroupIndex(
        rendererIndex: Int,
        trackGroup: TrackGroup,
    ): Int = findTrackGroupIndex(rendererIndex, trackGroup)

    /**
     * The first matching renderer wins; for renderer types [video, audio, audio], asking for audio
     * returns 1.
     */
    private fun MappingTrackSelector.MappedTrackInfo.findRendererIndex(type: Int): Int {
        for (i in 0 until rendererCount) {
            if (getRendererType(i) == type) {
                return i
            }
        }
        // -1 signals that no renderer has this type, so callers must check before using the result
        // as an index.
        return -1
    }

    fun MappingTrackSelector.MappedTrackInfo.getRendererIndex(
        playerTrackType: Int,
    ): Int = findRendererIndex(playerTrackType)

    private fun MappingTrackSelector.MappedTrackInfo.findTrackGroupIndex(
        rendererIndex: Int,
        trackGroup: TrackGroup,
    ): Int {
        val trackGroups = getTrackGroups(rendererIndex)
        for (i in 0 until trackGroups.length) {
            // Compares with TrackGroup equality, not identity.
            if (trackGroups[i] == trackGroup) {
                return i
            }
        }
        return -1
    }
}
