package com.bitmovin.player.api.metadata.scte

import com.bitmovin.player.api.metadata.Metadata

/**
 * One attribute of a SCTE-35 tag.
 */
data class ScteMessage(val key: String, val value: String?) : Metadata.Entry
