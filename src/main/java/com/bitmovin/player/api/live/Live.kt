/*
 * Holds live-stream settings as mutable holders with defaults, plus the read/write view of
 * low-latency state. LiveConfig optionally points to a LowLatencyConfig, which holds one
 * synchronisation config for catching up and one for falling back. LowLatencyApi exposes the same
 * three settings at runtime, with the measured latency read-only.
 */
package com.bitmovin.player.api.live

/**
 * Live playback: [liveEdgeOffset] (s, negative for the stream's own), the deepest time shift
 * (negative seconds), low-latency settings and the time servers to synchronise the clock with.
 */
class LiveConfig {
    /**
     * The default of -1.0 is negative, which by the rule above means the stream's own offset is
     * used.
     */
    var liveEdgeOffset = -1.0
    /**
     * -40.0 allows time shifts up to 40 seconds back.
     */
    var minTimeShiftBufferDepth = -40.0
    /**
     * Both stay null until set.
     */
    var lowLatencyConfig: LowLatencyConfig? = null
    var synchronization: List<SynchronizationConfigEntry>? = null
}

/**
 * A time server (host name) to synchronise the clock with.
 */
data class SynchronizationConfigEntry(val source: String)

/**
 * Keeps the latency at [targetLatency] seconds: [catchupConfig] applies when behind, [fallbackConfig] when ahead.
 */
class LowLatencyConfig @JvmOverloads constructor(var targetLatency: Double = 5.0) {
    /**
     * Either may stay null; nothing here fills in a default.
     */
    var catchupConfig: LowLatencySynchronizationConfig? = null
    var fallbackConfig: LowLatencySynchronizationConfig? = null
}

/**
 * Past [playbackRateThreshold] seconds off the target latency playback runs at [playbackRate];
 * past [seekThreshold] seconds it seeks.
 */
data class LowLatencySynchronizationConfig(
    val playbackRateThreshold: Double,
    val seekThreshold: Double,
    val playbackRate: Float,
)

/**
 * Only latency is read-only; the target and both configs can be reassigned while playing.
 */
interface LowLatencyApi {
    val latency: Double
    var targetLatency: Double
    var catchupConfig: LowLatencySynchronizationConfig?
    var fallbackConfig: LowLatencySynchronizationConfig?
}
