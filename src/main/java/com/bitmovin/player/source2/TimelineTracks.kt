/*
 * Helpers for building a period's track groups and for finding the combined id of a period in a
 * timeline. withSubtitleGroup adds the subtitle formats as one extra group. findPeriodInfo
 * searches the given window's period range for the period that matches the source's own period
 * uid.
 */
package com.bitmovin.player.source2

import android.util.Pair
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray

internal object TimelineTracks {

    fun withSubtitleGroup(trackGroups: TrackGroupArray, subtitleFormats: List<Format>): TrackGroupArray {
        return trackGroups.appendFormatGroup(subtitleFormats)
    }

    fun findPeriodInfo(
        timeline: Timeline,
        initialPeriodUid: Any,
        window: Timeline.Window,
    ): CombinedPeriodId? {
        // A single-period window returns that period's uid without any match check, so this branch
        // never yields null.
        if (window.firstPeriodIndex == window.lastPeriodIndex) {
            // With a single period, its UID is used as is
            val periodUid = timeline.getUidOfPeriod(window.firstPeriodIndex)
            return CombinedPeriodId.create(periodUid, initialPeriodUid)
        }
        // The range is inclusive and the first match wins. For example, for periods 3..5 with uids
        // Pair(x, p1), Pair(x, p2), Pair(x, p3) and initialPeriodUid p2, the uid at index 4 is
        // returned.
        for (idx in (window.firstPeriodIndex)..(window.lastPeriodIndex)) {
            val periodUid = timeline.getUidOfPeriod(idx)
            // With several periods, the UID is a pair whose second element is the
            // source's own period UID
            if (periodUid is Pair<*, *> && periodUid.second == initialPeriodUid) {
                return CombinedPeriodId.create(periodUid, initialPeriodUid)
            }
        }
        return null
    }

    private fun TrackGroupArray.appendFormatGroup(formats: List<Format>): TrackGroupArray {
        // An empty list returns the same array, so no empty group is ever added.
        if (formats.isEmpty()) {
            return this
        }
        val existingGroups = List(length) { get(it) }
        // All the subtitle formats form one group, appended after the existing groups at index
        // length.
        val formatGroup = TrackGroup(*formats.toTypedArray())
        val allGroups = (existingGroups + formatGroup).toTypedArray()
        return TrackGroupArray(*allGroups)
    }
}
