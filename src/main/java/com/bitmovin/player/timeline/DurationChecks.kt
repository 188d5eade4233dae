/*
 * Decides whether a millisecond duration differs from a stored value after msToSeconds, ignoring
 * C.TIME_UNSET so an unknown duration never counts as a change.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.di.singletons.millisToSeconds as msToSeconds
import com.google.android.exoplayer2.C

internal fun isDurationChanged(previousDuration: Double, currentDuration: Long): Boolean =
    previousDuration.isDurationValueChanged(currentDuration)

private fun Double.isDurationValueChanged(duration: Long) =
    this != duration.msToSeconds() && duration != C.TIME_UNSET
