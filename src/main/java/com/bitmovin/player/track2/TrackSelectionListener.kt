package com.bitmovin.player.track2

import com.bitmovin.player.source2.CombinedPeriodId
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

/**
 * Receives ExoPlayer track selections keyed by the combined period they belong to.
 */
internal interface TrackSelectionListener {
    /**
     * Called with ExoPlayer's track selections for a [CombinedPeriodId].
     *
     * @param exoTrackSelections The [ExoTrackSelection]s.
     * @param periodId The [CombinedPeriodId] the selections belong to.
     */
    fun onTrackSelectionsChanged(exoTrackSelections: Array<out ExoTrackSelection?>, periodId: CombinedPeriodId)
}
