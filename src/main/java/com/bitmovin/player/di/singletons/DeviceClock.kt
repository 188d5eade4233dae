/*
 * Supplies TimeProvider readings from the device: elapsedRealtime is monotonic milliseconds since
 * boot, while currentTime is wall-clock epoch milliseconds that can jump when the clock is
 * changed.
 */
package com.bitmovin.player.di.singletons

import android.os.SystemClock
import javax.inject.Inject

internal class DeviceClock @Inject constructor() : TimeProvider {
    override val elapsedRealtime: Long
        get() {
            return SystemClock.elapsedRealtime()
        }

    override val currentTime: Long
        get() {
            return System.currentTimeMillis()
        }
}
