/*
 * Pairs a duration value with a flag marking live content.
 */
package com.bitmovin.player.timeline

internal data class DurationHolder(
    val duration: Double,
    val isLive: Boolean,
)
