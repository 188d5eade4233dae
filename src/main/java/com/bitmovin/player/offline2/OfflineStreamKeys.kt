/*
 * Turns tracks of a prepared DownloadHelper into stream keys and picks the stream keys out of
 * option entries marked for a given action. The public helpers pass straight through to the
 * private findStreamKey and collectStreamKeys. findStreamKey works by rewriting the helper's track
 * selection for a period and reading back the request it would build, so each call changes the
 * helper's state.
 */
package com.bitmovin.player.offline2

import com.bitmovin.player.api.offline.options.OfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offlineoptions2.StreamKeyEntry
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import org.slf4j.LoggerFactory

internal val logger = LoggerFactory.getLogger(OfflineDownloadHandler::class.java)

internal val trackTypePriority = listOf(C.TRACK_TYPE_TEXT, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO)


internal fun DownloadHelper.createStreamKey(periodIndex: Int, trackGroup: TrackGroup, trackIndex: Int): StreamKey? {
    return findStreamKey(periodIndex, trackGroup, trackIndex)
}

/**
 * A sample MIME type decides the type when present. Otherwise a format with both width and height
 * set, such as 1280x720 with no MIME type, counts as video, and anything else is unknown.
 */
internal fun Format.getTrackType(): Int {
    return when {
        sampleMimeType != null -> MimeTypes.getTrackType(sampleMimeType)
        width != Format.NO_VALUE && height != Format.NO_VALUE -> C.TRACK_TYPE_VIDEO
        else -> C.TRACK_TYPE_UNKNOWN
    }
}

internal fun List<OfflineOptionEntry>.getStreamKeys(entryAction: OfflineOptionEntryAction): List<StreamKey> {
    return collectStreamKeys(entryAction)
}


/**
 * Scans the period's renderers in order and stops at the first one whose track groups contain
 * trackGroup. It returns null, after a warning, when no renderer holds the group.
 */
private fun DownloadHelper.findStreamKey(periodIndex: Int, trackGroup: TrackGroup, trackIndex: Int): StreamKey? {
    var groupIndex: Int
    for (i in 0 until getMappedTrackInfo(periodIndex).rendererCount) {
        groupIndex = getMappedTrackInfo(periodIndex).getTrackGroups(i).indexOf(trackGroup)
        if (groupIndex != C.INDEX_UNSET) {
            // Clearing first leaves only this one track selected, so the built request carries
            // just its key. Any selection made earlier for this period is lost.
            this.clearTrackSelections(periodIndex)
            this.addTrackSelectionForSingleRenderer(
                periodIndex,
                i,
                DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT,
                listOf(DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex))
            )
            return getDownloadRequest(null)
                .streamKeys
                .find { it.periodIndex == periodIndex }
        }
    }

    logger.warn("Unable to retrieve valid stream key for ${trackGroup.getFormat(trackIndex)}.")
    return null
}

/**
 * Every kept entry must be a StreamKeyEntry, because the cast throws otherwise.
 */
private fun List<OfflineOptionEntry>.collectStreamKeys(entryAction: OfflineOptionEntryAction): List<StreamKey> {
    return filter {
        it.action != null && it.action == entryAction
    }.map {
        (it as StreamKeyEntry).streamKey
    }.toMutableList()
}
