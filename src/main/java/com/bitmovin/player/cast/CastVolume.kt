/*
 * Turns the session's fractional volume into a rounded percent, so 0.456 gives 46.
 */
package com.bitmovin.player.cast

import com.google.android.gms.cast.framework.CastSession
import kotlin.math.roundToInt

internal fun CastSession.getIntegerVolume(): Int = toVolumePercent()

private fun CastSession.toVolumePercent(): Int = (volume * 100).roundToInt()
