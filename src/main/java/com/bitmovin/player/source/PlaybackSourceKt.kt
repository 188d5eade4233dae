/*
 * Classifies a playhead action as internal: Reset always, Seek and TimeShift only when their
 * origin is Internal; isInternalState exposes this to the package.
 */
package com.bitmovin.player.source

import com.bitmovin.player.playback.ActionOrigin
import com.bitmovin.player.playback.PlayerAction

private val PlayerAction.isInternal: Boolean get() = when (this) {
    is PlayerAction.Reset -> true
    is PlayerAction.Seek -> origin == ActionOrigin.Internal
    is PlayerAction.TimeShift -> origin == ActionOrigin.Internal
}

internal fun PlayerAction.isInternalState(): Boolean = isInternal
