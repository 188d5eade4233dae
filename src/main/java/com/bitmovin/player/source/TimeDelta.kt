package com.bitmovin.player.source

import com.bitmovin.player.di.singletons.millisToSeconds

/**
 * Converter function to give relative time
 */
internal fun Double.clampDelayToNow(): Double {
    // Never positive: a time already past gives a negative delta, a future time gives 0.0. With
    // now at 100, 95 gives -5 and 103 gives 0.
    return (this - System.currentTimeMillis().millisToSeconds()).coerceAtMost(0.0)
}
