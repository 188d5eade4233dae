/*
 * Builds a WrappedMediaPeriod, passing each argument to its constructor in the same order. The
 * onContinueLoadingRequested hook becomes the wrapper's continue-loading callback.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.allocation.BufferAllocator
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

internal fun createWrappedMediaPeriod(
    mediaPeriod: MediaPeriod,
    lateinitAllocator: BufferAllocator,
    internalMediaPeriodId: MediaPeriodId,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelectedCallback: (Array<ExoTrackSelection?>) -> Unit,
) = WrappedMediaPeriod(
    mediaPeriod,
    lateinitAllocator,
    internalMediaPeriodId,
    onInternallyPrepared,
    onContinueLoadingRequested,
    onTracksSelectedCallback,
)
