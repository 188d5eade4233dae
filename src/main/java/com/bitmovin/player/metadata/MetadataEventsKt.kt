/*
 * Turns a decoded ExoPlayer Metadata into the player's own event types. A private helper picks a
 * converter and a format label from the class of the first entry. The two internal extensions wrap
 * that pair into a player event or a source event, and any other entry type yields null from all
 * three.
 */
package com.bitmovin.player.metadata

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata as PlayerMetadata
import com.bitmovin.player.media.MetadataConverter
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.Id3Frame

/**
 * Only entry 0 decides the branch, but the whole Metadata is handed to the converter.
 */
private fun Metadata.toMetadataPair(startTime: Double): Pair<PlayerMetadata, String>? =
    when (this[0]) {
        is Id3Frame -> MetadataConverter.convertId3(this, startTime) to "ID3"
        is EventMessage -> MetadataConverter.convertEmsg(this, startTime) to "EMSG"
        else -> null
    }

internal fun Metadata.toPlayerMetadata(startTime: Double): PlayerEvent.Metadata? =
    toMetadataPair(startTime)?.let { (metadata, format) ->
        PlayerEvent.Metadata(metadata, format)
    }

internal fun Metadata.toSourceMetadataParsed(startTime: Double): SourceEvent.MetadataParsed? =
    toMetadataPair(startTime)?.let { (metadata, format) ->
        SourceEvent.MetadataParsed(metadata, format)
    }
