/*
 * Contract for deriving track selector parameters per source and media period: implementations
 * receive the base parameters and mapped tracks and return the parameters to use, possibly the
 * base unchanged.
 */
package com.bitmovin.player.trackselection

import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

internal interface TrackParametersProvider {
    fun resolveParameters(
        baseParameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters
}
