/*
 * Configures ExoPlayer's default buffering policy with fixed starting thresholds and exposes them
 * as seconds-based properties and setters that write straight into the superclass's microsecond
 * fields. Callers can tune the minimum, maximum, playback-start, rebuffer-restart and back-buffer
 * durations at runtime. They can also pause all loading through setLoadingEnabled, which every
 * shouldContinueLoading call checks before the superclass decides.
 */
package com.bitmovin.player.exoplayer

import com.bitmovin.player.di.singletons.secondsToMicroseconds
import com.bitmovin.player.di.singletons.usToSeconds as microsecondsToSeconds
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator
import javax.inject.Inject

/**
 * Min and max buffer are equal, so loading aims at one 50 s level rather than a range; target
 * bytes of -1 leaves the byte target for the superclass to compute, and the first true flag lets
 * the time thresholds take priority over the size limit.
 */
open class BufferLoadControl @Inject constructor() : DefaultLoadControl(
    DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
    DEFAULT_MIN_BUFFER_MS,
    DEFAULT_MAX_BUFFER_MS,
    DEFAULT_BUFFER_FOR_PLAYBACK_MS,
    DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
    DEFAULT_TARGET_BUFFER_BYTES,
    true,
    DEFAULT_BACK_BUFFER_DURATION_MS,
    false,
) {
    // When false, loading is paused regardless of the buffer state
    private var loadingEnabled = true

    private companion object {
        const val DEFAULT_MIN_BUFFER_MS = 50_000
        const val DEFAULT_MAX_BUFFER_MS = 50_000
        const val DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2_500
        const val DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5_000
        const val DEFAULT_TARGET_BUFFER_BYTES = -1
        /**
         * A zero back buffer means media behind the playhead is not retained unless
         * backBufferDurationSeconds is set later.
         */
        const val DEFAULT_BACK_BUFFER_DURATION_MS = 0
    }

    var backBufferDurationSeconds: Double
        get() = backBufferDurationUs.microsecondsToSeconds()
        set(value) {
            backBufferDurationUs = value.secondsToMicroseconds()
        }

    var maxBufferSeconds: Double
        get() = maxBufferUs.microsecondsToSeconds()
        set(value) {
            maxBufferUs = value.secondsToMicroseconds()
        }

    fun setBufferForPlaybackAfterRebufferSeconds(value: Double) {
        bufferForPlaybackAfterRebufferUs = value.secondsToMicroseconds()
    }

    fun setMinBufferSeconds(value: Double) {
        minBufferUs = value.secondsToMicroseconds()
    }

    override fun reset(resetAllocator: Boolean) = super.reset(resetAllocator)

    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
    ): Boolean {
        // Short-circuits: while loading is disabled, the superclass check is skipped and false is
        // returned even when the buffer is empty.
        return loadingEnabled && super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed)
    }

    fun setBufferForPlaybackSeconds(value: Double) {
        bufferForPlaybackUs = value.secondsToMicroseconds()
    }

    fun setLoadingEnabled(enabled: Boolean) {
        loadingEnabled = enabled
    }
}
