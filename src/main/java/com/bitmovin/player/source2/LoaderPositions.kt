/*
 * Helpers that reduce a group of loaders to a single buffer bound, and that read a loader's
 * primary track type.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.SequenceableLoader
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps the latest buffer start among loaders that report one. With startValue Long.MIN_VALUE and
 * starts of 2_000_000 and 5_000_000, the result is 5_000_000.
 */
internal fun List<SequenceableLoader>.getMaxBufferStartPositionUs(startValue: Long): Long =
    fold(startValue) { acc, loader ->
        if (loader.bufferStartPositionUs != C.TIME_UNSET) {
            max(acc, loader.bufferStartPositionUs)
        } else {
            acc
        }
    }.let {
        // Return UNSET if no loader reports a buffer start position
        if (it == startValue) C.TIME_UNSET else it
    }

/**
 * Keeps the earliest buffered position, so the group counts as buffered only as far as its slowest
 * loader. Loaders that report Long.MIN_VALUE are ignored.
 */
internal fun List<SequenceableLoader>.getMinBufferedPositionUs(startValue: Long): Long =
    fold(startValue) { acc, loader ->
        if (loader.bufferedPositionUs != Long.MIN_VALUE) {
            min(acc, loader.bufferedPositionUs)
        } else {
            acc
        }
    }.let {
        // Return MIN_VALUE if no loader reports a buffered position
        if (it == startValue) Long.MIN_VALUE else it
    }

/**
 * Only chunk sample streams and HLS sample stream wrappers report a real type; every other loader
 * maps to TRACK_TYPE_UNKNOWN.
 */
internal fun SequenceableLoader.sequenceableTrackType() = when (this) {
    is ChunkSampleStream<*> -> primaryTrackType
    is HlsSampleStreamWrapper -> primaryTrackType
    else -> C.TRACK_TYPE_UNKNOWN
}
