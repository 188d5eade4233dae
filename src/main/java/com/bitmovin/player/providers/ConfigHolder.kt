/*
 * Single-method contract that rewrites a list of parsed date-range metadata.
 */
package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

internal fun interface ConfigHolder {
    fun resolve(metadata: List<DateRangeMetadata>): List<DateRangeMetadata>
}
