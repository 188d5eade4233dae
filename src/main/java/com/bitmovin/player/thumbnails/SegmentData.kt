/*
 * Mutable segment fields that start at zero duration, not a gap, and no tile.
 */
package com.bitmovin.player.thumbnails

internal data class SegmentData(
    var duration: Double = 0.0,
    var isGap: Boolean = false,
    var tile: ImageTile? = null
)
