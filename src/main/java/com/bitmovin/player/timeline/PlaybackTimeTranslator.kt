/*
 * Declares a disposable component whose only operation is reset.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.source.Disposable

internal interface PlaybackTimeTranslator : Disposable {
    fun reset()
}
