/*
 * Exposes the live timing values as read-only properties and lets callers change only the
 * low-latency settings, through three setters. The catch-up and fall-back configs are nullable as
 * properties but their setters take non-null values, so this interface offers no way to clear one
 * once set. Being Disposable, an implementation's work is ended through that contract.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.PlaybackService

/**
 * The live timing of the playback (seconds): duration, time shift and its maximum, the offset and
 * latency to the live edge, and the low-latency target with its catch-up and fall-back settings.
 */
internal interface LiveLatencyController : Disposable {
    val duration: Double
    val maxTimeShift: Double
    val timeShift: Double
    val liveOffset: Double
    val latency: Double
    val targetLatency: Double
    val catchupConfig: LowLatencySynchronizationConfig?
    val fallbackConfig: LowLatencySynchronizationConfig?

    /**
     * The playback service that carries out the time shifts this controller decides on.
     */
    fun setStateListener(playbackService: PlaybackService)

    fun setTargetLatency(latency: Double)

    fun setCatchupConfig(catchupConfig: LowLatencySynchronizationConfig)

    fun setFallbackConfig(fallbackConfig: LowLatencySynchronizationConfig)
}
