/*
 * Lets nested period wrappers expose the innermost unwrapped media period by following innerPeriod
 * recursively.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.source.MediaPeriod

internal interface PeriodWrapper {
    val innerPeriod: MediaPeriod

    val rootPeriod: MediaPeriod
        get() = innerPeriod.let {
            if (it is PeriodWrapper) it.rootPeriod else it
        }
}
