/*
 * Describes a tiled image: cell size, columns by rows, and how long each cell is shown.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.di.singletons.Resolution

internal data class ImageTile(
    val resolution: Resolution,
    val layout: Pair<Int, Int>,
    val duration: Double
)
