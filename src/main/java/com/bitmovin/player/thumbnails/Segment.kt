/*
 * One image playlist segment with its timing, gap flag, image URI and optional tile grid.
 */
package com.bitmovin.player.thumbnails

internal data class Segment(
    val startTime: Double,
    val duration: Double,
    val isGap: Boolean,
    val uri: String,
    val tile: ImageTile?
)
