package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Represents the result of extracting the `#EXT-X-DATERANGE` metadata of a playlist.
 */
internal sealed class DateRangeResult {
    data class Success(val result: List<DateRangeMetadata>) : DateRangeResult()
    /**
     * The reason text is passed on unchanged as a source warning message.
     */
    data class Failure(val reason: String) : DateRangeResult()
}
