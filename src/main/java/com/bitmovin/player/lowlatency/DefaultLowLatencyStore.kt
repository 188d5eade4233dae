package com.bitmovin.player.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig

/**
 * [LowLatencyApi] that only stores the values it is given.
 *
 * The catch up and fallback configurations are simple variables where values get stored. They don't have any
 * effect since there is no player to control.
 *
 * For target latency and current latency the unset values are '-1' and 'Double.NEGATIVE_INFINITY'
 * respectively.
 */
internal object DefaultLowLatencyStore : LowLatencyApi {

    /**
     * These values are held here but never acted on.
     */
    override var catchupConfig: LowLatencySynchronizationConfig? = null
    override var fallbackConfig: LowLatencySynchronizationConfig? = null
    /**
     * Latency is read-only and stays at negative infinity, so callers always see it as unknown.
     */
    override val latency: Double = Double.NEGATIVE_INFINITY
    /**
     * A target latency of -1 stands for "not set".
     */
    override var targetLatency: Double = -1.0
}
