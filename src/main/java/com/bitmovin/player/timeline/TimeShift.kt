package com.bitmovin.player.timeline

import kotlin.math.abs

/**
 * Time shifts less than 3 seconds away from the live edge count as no time shift.
 */
internal fun Double.thresholdTimeShift() = this.zeroSmallTimeShift()

/**
 * With a limit of 3, -2.5 becomes 0.0 while -3.0 stays.
 */
private fun Double.zeroSmallTimeShift() = if (abs(this) < 3) 0.0 else this
