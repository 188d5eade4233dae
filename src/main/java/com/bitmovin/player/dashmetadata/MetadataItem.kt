package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.metadata.Metadata

/**
 * An item scheduled on a metadata track: the metadata and the type the Metadata event reports for it
 * ("SCTE", "DATERANGE", the event stream's type).
 */
internal data class MetadataItem(val metadata: Metadata, val type: String)
