/*
 * A position within the source identified by sourceId, as a floating-point value.
 */
package com.bitmovin.player.playback

data class PlayheadPosition(
    val sourceId: String,
    val position: Double,
)
