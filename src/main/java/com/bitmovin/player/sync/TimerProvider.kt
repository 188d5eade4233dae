/*
 * Creates java.util.Timer objects through a swappable factory lambda. The injected constructor
 * makes a fresh Timer on each call.
 */
package com.bitmovin.player.sync

import java.util.Timer
import javax.inject.Inject

internal class TimerProvider(private val provideTimer: () -> Timer) {

    @Inject
    constructor() : this(
        provideTimer = { Timer() },
    )

    fun createTimer() = provideTimer()
}
