/*
 * Adapts the low-latency API onto a live latency controller, passing each read and write straight
 * through.
 */
package com.bitmovin.player.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.timeline.LiveLatencyController
import javax.inject.Inject

internal class TimeServiceLowLatencyApi @Inject constructor(
    private val timeService: LiveLatencyController,
) : LowLatencyApi {

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = timeService.catchupConfig
        set(value) {
            // Assigning null does nothing, so the controller keeps its previous catch-up config;
            // the fallback setter below behaves the same way.
            value?.let(timeService::setCatchupConfig)
        }

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = timeService.fallbackConfig
        set(value) {
            value?.let(timeService::setFallbackConfig)
        }

    override val latency: Double
        get() = timeService.latency

    override var targetLatency: Double
        get() = timeService.targetLatency
        set(value) {
            // The value is forwarded as given; no range check happens here.
            timeService.setTargetLatency(value)
        }
}
