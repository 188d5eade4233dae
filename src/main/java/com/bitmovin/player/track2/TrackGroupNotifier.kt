/*
 * Flattens a TracksInfo into a TrackGroupArray of its groups, keeping their order, and hands it to
 * the listener along with the period id and timeline.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.source2.CombinedPeriodId
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.source.TrackGroupArray

internal object TrackGroupNotifier {
    fun notifyTracksInfo(
        listener: TrackGroupListener,
        combinedPeriodId: CombinedPeriodId,
        tracksInfo: TracksInfo,
        timeline: Timeline,
    ) = notifyTrackGroups(listener, combinedPeriodId, tracksInfo, timeline)

    /**
     * The conversion is synchronous, and an empty TracksInfo still reaches the listener, as an
     * empty array.
     */
    private fun notifyTrackGroups(
        listener: TrackGroupListener,
        combinedPeriodId: CombinedPeriodId,
        tracksInfo: TracksInfo,
        timeline: Timeline,
    ) = listener.onTrackGroupsChanged(
        combinedPeriodId,
        TrackGroupArray(*tracksInfo.trackGroupInfos
            .map { it.trackGroup }
            .toTypedArray()),
        timeline,
    )
}
