/*
 * Value holder pairing a resolution with horizontal and vertical tile counts.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.di.singletons.Resolution as e0

internal data class ThumbnailTileData(val resolution: e0, val numberHorizontalTiles: Int, val numberVerticalTiles: Int)
