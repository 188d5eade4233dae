/*
 * Looks up the quality list for a period in the store's selection state. Audio qualities come from
 * whichever track is currently selected under the first matching period key. Video qualities come
 * from the first matching period key, or else from the last entry in the map.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.ActiveSelection

internal fun getAudioQualities(selection: ActiveSelection, periodId: PeriodKey?): List<AudioQuality>? {
    return findAudioQualities(selection, periodId)
}

internal fun getVideoQualities(selection: ActiveSelection, periodId: PeriodKey?): List<VideoQuality>? {
    return findVideoQualities(selection, periodId)
}

private fun findAudioQualities(
    selection: ActiveSelection,
    periodId: PeriodKey?,
): List<AudioQuality>? {
    // Keys are scanned in the map's iteration order, and the first key that UidMatcher accepts for
    // periodId wins.
    val firstKey = selection.availableAudioByTrack.value.keys
        .firstOrNull { UidMatcher.matchesUid(it, periodId) }
        ?: return null

    // With no active audio selection under that key there is no track to read qualities from, so
    // null is returned.
    val audioQuality = selection.audioSelectionBySource.value[firstKey] ?: return null
    return selection.availableAudioByTrack.value[firstKey]?.get(audioQuality.track)
}

private fun findVideoQualities(selection: ActiveSelection, periodId: PeriodKey?): List<VideoQuality>? {
    // Falls back to the qualities of the last period when no period matches
    val firstKey = selection.videoQualitiesBySource.value.keys
        .firstOrNull { UidMatcher.matchesUid(it, periodId) }
        ?: return selection.videoQualitiesBySource.value
            .toList()
            .lastOrNull()
            ?.second

    return selection.videoQualitiesBySource.value[firstKey]
}
