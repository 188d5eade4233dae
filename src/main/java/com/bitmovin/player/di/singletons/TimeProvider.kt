/*
 * Abstracts two clock readings, elapsed realtime and current wall-clock time, which DeviceClock
 * supplies from the device.
 */
package com.bitmovin.player.di.singletons

interface TimeProvider {
    val elapsedRealtime: Long
    val currentTime: Long
}
