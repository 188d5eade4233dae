/*
 * Callback that receives one period's track groups together with the timeline they belong to.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.source2.CombinedPeriodId
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray

internal fun interface TrackGroupListener {
    fun onTrackGroupsChanged(periodId: CombinedPeriodId, trackGroupArray: TrackGroupArray, timeline: Timeline)
}
