/*
 * Declares a seek to a position within a given internal source.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.source.InternalSource

internal interface SeekHandler {

    fun seek(to: InternalSource, position: Double, apiTransparentSeek: Boolean)
}
