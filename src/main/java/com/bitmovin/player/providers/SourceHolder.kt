/*
 * Contract that parses one date-range tag line into a tag result.
 */
package com.bitmovin.player.providers

internal fun interface SourceHolder {
    fun parse(data: String): DateRangeTagResult
}
