/*
 * Holds helpers that read a representation's thumbnail tile grid and check whether a time falls
 * inside a period.
 */
package com.bitmovin.player.dashthumbnail

import com.bitmovin.player.thumbnails.splitResolution
import com.bitmovin.player.di.singletons.usToSeconds
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.dash.manifest.Representation

/**
 * Both scheme URIs are accepted for the tile property.
 */
private val tileSchemes = listOf(
    "http://dashif.org/thumbnail_tile",
    "http://dashif.org/guidelines/thumbnail_tile",
)

// Tile grid (columns to rows) from the thumbnail tile property, a single tile if absent.
internal fun Representation.getTileLayout(): Pair<Int, Int> {
    // The first split part gives columns and the last gives rows. parseInt throws
    // NumberFormatException if a part is not numeric.
    return essentialProperties
        .find { it.schemeIdUri in tileSchemes }
        ?.value?.splitResolution()?.let {
            Integer.parseInt(it.first()) to Integer.parseInt(it.last())
        } ?: (1 to 1)
}

internal fun Double.isTimeInPeriod(
    periodStartSeconds: Double,
    periodDurationUs: Long,
): Boolean = isWithinPeriod(periodStartSeconds, periodDurationUs)

private fun Double.isWithinPeriod(
    periodStartTime: Double,
    periodDuration: Long,
): Boolean {
    val seconds = this
    // Both bounds are inclusive. For example, start 10.0 with 30_000_000 us accepts 10.0 through
    // 40.0, and TIME_UNSET removes the upper bound.
    return seconds >= periodStartTime &&
        (periodDuration == C.TIME_UNSET || (seconds <= periodStartTime + periodDuration.usToSeconds()))
}
