/*
 * Provides helpers for SCTE tags. One shifts tag start offsets by a time reference. The other
 * converts only tags missing from a caller-owned seen set and records them in it.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.media.MetadataConverter.convertScte as convertScteTagToScteMetadata
import com.google.android.exoplayer2.source.hls.playlist.ScteTag

internal object ScteTagUtils {
    fun filterUnseenMetadata(
        scteTags: List<ScteTag>,
        seenTags: HashSet<ScteTag>,
    ): List<Metadata> {
        // The filter runs over the whole list before map adds anything, so a tag that appears
        // twice in one list is converted twice.
        return scteTags
            .filter { tag -> tag !in seenTags }
            .map { tag ->
                seenTags.add(tag)
                convertScteTagToScteMetadata(tag)
            }
    }

    fun offsetTags(
        scteTags: List<ScteTag>,
        timeReference: Long,
    ): List<ScteTag> {
        // The message and sequence number are kept. For example, an offset of 1,000,000 with a
        // reference of 3,000,000 gives 4,000,000.
        return scteTags.map { scteTag ->
            ScteTag(
                scteTag.message,
                scteTag.startOffsetUs +
                    timeReference,
                scteTag.sequenceNumber,
            )
        }
    }
}
