/*
 * Stateless helpers that bridge ExoPlayer DASH types and the player API. They pull the DASH
 * manifest out of a timeline window, list a manifest's periods, convert an ExoPlayer emsg
 * EventMessage to the API EventMessage, and read those messages back out of a Metadata. The
 * translator calls them in that order: first the manifest and periods, then conversion when
 * building metadata, then extraction when scheduling it.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.metadata.Metadata
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Period

/**
 * Provides functionality to convert between DASH EmsgMessage-related data types
 */
internal object EmsgConverter {

    fun getDashManifest(window: Timeline.Window): DashManifest? = extractManifest(window)

    private fun extractManifest(window: Timeline.Window): DashManifest? =
        window.manifest as? DashManifest

    fun toApiEventMessage(
        eventMessage: com.google.android.exoplayer2.metadata.emsg.EventMessage,
    ): com.bitmovin.player.api.metadata.emsg.EventMessage {
        return com.bitmovin.player.api.metadata.emsg.EventMessage(
            schemeIdUri = eventMessage.schemeIdUri,
            value = eventMessage.value,
            durationMs = eventMessage.durationMs.takeIf { it != C.TIME_UNSET },
            id = eventMessage.id,
            messageData = eventMessage.messageData,
        )
    }

    fun getEventMessages(metadata: Metadata): List<com.bitmovin.player.api.metadata.emsg.EventMessage> {
        return extractEventMessages(metadata)
    }

    private fun extractEventMessages(metadata: Metadata): List<com.bitmovin.player.api.metadata.emsg.EventMessage> {
        // Every entry must be an API EventMessage; any other entry type makes the cast throw
        // ClassCastException. An empty Metadata yields an empty list.
        return (0 until metadata.length())
            .map { metadata[it] }
            .map { it as com.bitmovin.player.api.metadata.emsg.EventMessage }
    }

    fun getPeriods(dashManifest: DashManifest): List<Period> {
        return collectPeriods(dashManifest)
    }

    private fun collectPeriods(dashManifest: DashManifest): List<Period> {
        // Returns periods in manifest order; a manifest with zero periods yields an empty list.
        return (0 until dashManifest.periodCount)
            .map { dashManifest.getPeriod(it) }
    }
}
