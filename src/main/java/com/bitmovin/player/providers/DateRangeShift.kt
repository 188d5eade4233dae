package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Converts absolute playlist time metadata into relative time metadata. This method
 * subtracts [referenceTimestamp] from the `startDate` of each metadata in the list.
 *
 * @param referenceTimestamp a reference timestamp.
 * @return the new list of metadata with their relative timestamps.
 */
internal fun List<DateRangeMetadata>.shiftDateRanges(referenceTimestamp: Double): List<DateRangeMetadata> {
    return shiftMetadataStarts(referenceTimestamp)
}

private fun List<DateRangeMetadata>.shiftMetadataStarts(referenceTimestamp: Double): List<DateRangeMetadata> {
    // Only startDate moves; duration is a length and stays as it is. For example, start 1000.0
    // with reference 990.0 becomes 10.0.
    return this.map { it.copy(
        startDate = it.startDate - referenceTimestamp
    ) }
}
