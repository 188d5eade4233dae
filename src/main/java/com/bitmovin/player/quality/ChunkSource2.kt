/*
 * Exposes the current video frame rate as a disposable source.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.source.Disposable

internal interface ChunkSource2 : Disposable {
    val currentVideoFrameRate: Float
}
