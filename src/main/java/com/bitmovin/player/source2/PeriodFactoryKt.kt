/*
 * Creates a wrapped media period for a period uid, and unwraps such periods back to the period the
 * source itself created.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.allocation.BufferAllocator
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

internal fun createManagedPeriod(
    source: MediaSource,
    periodUid: Any,
    onPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit
): WrappedMediaPeriod {
    return createPeriodWithCallbacks(source, periodUid, onPrepared, onContinueLoadingRequested, onTracksSelected)
}

/**
 * Any period that is not a PeriodWrapper is returned unchanged.
 */
internal fun getUnwrappedPeriod(period: MediaPeriod): MediaPeriod {
    return if (period is PeriodWrapper) {
        period.rootPeriod
    } else {
        period
    }
}

private fun createPeriodWithCallbacks(
    source: MediaSource,
    periodUid: Any,
    onPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit
): WrappedMediaPeriod {
    // The id carries only the uid, and each period gets its own BufferAllocator and a start
    // position of 0 when it is created.
    val mediaPeriodId = MediaSource.MediaPeriodId(periodUid)
    val allocator = BufferAllocator()
    val mediaPeriod = source.createPeriod(
        mediaPeriodId,
        allocator,
        0
    )

    return createWrappedMediaPeriod(
        mediaPeriod,
        allocator,
        mediaPeriodId,
        onPrepared,
        onContinueLoadingRequested,
        onTracksSelected
    )
}
