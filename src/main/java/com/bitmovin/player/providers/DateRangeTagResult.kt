/*
 * Callers get either a DateRangeMetadata or a failure reason, never both. Since the class is
 * sealed, a when over it needs only these two cases.
 */
package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

/**
 * Represents the result of parsing one `#EXT-X-DATERANGE` tag.
 */
internal sealed class DateRangeTagResult {
    data class Success(val result: DateRangeMetadata) : DateRangeTagResult()
    /**
     * The reason names the first rule the tag broke.
     */
    data class Failure(val reason: String) : DateRangeTagResult()
}
