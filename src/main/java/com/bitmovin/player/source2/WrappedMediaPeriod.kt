/*
 * Wraps a media period so that preparing it can start before the player asks and be handled apart
 * from the player's prepare call. Once startPreparing has run, prepare either seeks at once,
 * defers the seek until the inner onPrepared arrives, or starts preparing itself. Inner period
 * callbacks pass through the wrapper, which runs its own hooks and then hands them to the player's
 * callback through PeriodCallbackForwarder. Every other MediaPeriod call goes straight to the
 * inner period.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.allocation.BufferAllocator
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.android.exoplayer2.source.SampleStream
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator

internal class WrappedMediaPeriod(
    private val mediaPeriod: MediaPeriod,
    private val lateinitAllocator: BufferAllocator,
    val internalMediaPeriodId: MediaPeriodId,
    val onInternallyPrepared: (MediaPeriod) -> Unit,
    private val onContinueLoadingRequestedCallback: () -> Unit,
    private val onTracksSelectedCallback: (Array<ExoTrackSelection?>) -> Unit,
) : MediaPeriod, MediaPeriod.Callback, PeriodWrapper {

    override val innerPeriod get() = mediaPeriod
    /**
     * prepared becomes true once the inner period reports onPrepared. prepareRequested becomes
     * true once the inner prepare has been called, so that call is never made twice.
     */
    private var prepared = false
    private var prepareRequested = false

    /**
     * Position to seek the inner period to when it finishes preparing; null means no seek is
     * pending.
     */
    private var pendingSeekUs: Long? = null

    private var mediaPeriodId: MediaPeriodId? = null
    private val callbackHandler = PeriodCallbackForwarder(this)

    override fun onPrepared(sourcePeriod: MediaPeriod) {
        synchronized(prepared as Any) {
            // The hooks run before the pending seek, and the seek is cleared before prepared is
            // set. As a result, a prepare call made afterwards seeks directly instead of
            // deferring.
            onInternallyPrepared(innerPeriod)
            callbackHandler.onPrepared(sourcePeriod)

            pendingSeekUs?.let {
                seekToUs(it)
            }

            pendingSeekUs = null
            prepared = true
        }
    }

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        synchronized(prepared as Any) {
            pendingSeekUs = when {
                // Already prepared: seek right away
                prepared -> {
                    seekToUs(positionUs)
                    null
                }
                // Preparation is in progress: seek once prepared
                prepareRequested -> positionUs
                // Not yet preparing: start preparing at the requested position
                else -> {
                    startPreparing(positionUs)
                    null
                }
            }

        }
        callbackHandler.setCallback(callback)
    }

    override fun selectTracks(
        selections: Array<ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ): Long {
        // The inner period applies the selections first, then the hook sees them, and the inner
        // return value is passed back unchanged.
        val selectTracks = innerPeriod.selectTracks(
            selections,
            mayRetainStreamFlags,
            streams,
            streamResetFlags,
            positionUs,
        )
        onTracksSelectedCallback(selections)
        return selectTracks
    }

    /**
     * Stores the player's allocator in lateinitAllocator and records startPositionUs as the
     * pending seek that onPrepared applies. A later prepare call replaces that pending value.
     */
    fun prepareWithAllocator(mediaPeriodId: MediaPeriodId, allocator: Allocator, startPositionUs: Long) {
        this.mediaPeriodId = mediaPeriodId
        lateinitAllocator.allocator = allocator
        pendingSeekUs = startPositionUs
    }

    /**
     * Defaults to position 0 when preparing early without a known start. The wrapper passes itself
     * as the callback, so inner events reach its hooks before the player's callback.
     */
    fun startPreparing(positionUs: Long = 0L) {
        synchronized(prepared as Any) {
            // Only prepare the inner period once
            if (prepareRequested) {
                return
            }
            prepareRequested = true
            innerPeriod.prepare(this, positionUs)
        }
    }
    // region Forward Calls to Inner MediaPeriod
    override fun onContinueLoadingRequested(source: MediaPeriod) {
        // The loading hook runs before the player's callback is told that loading should continue.
        onContinueLoadingRequestedCallback.invoke()
        callbackHandler.onContinueLoadingRequested(source)
    }

    override fun continueLoading(positionUs: Long) = mediaPeriod.continueLoading(positionUs)

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        mediaPeriod.discardBuffer(positionUs, toKeyframe)
    }

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters) =
        mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters)

    override fun getBufferStartPositionUs(): Long {
        return mediaPeriod.bufferStartPositionUs
    }

    override fun getBufferedPositionUs(): Long {
        return mediaPeriod.bufferedPositionUs
    }

    override fun getNextLoadPositionUs(): Long {
        return mediaPeriod.nextLoadPositionUs
    }

    override fun reevaluateBuffer(positionUs: Long) = mediaPeriod.reevaluateBuffer(positionUs)

    override fun seekToUs(positionUs: Long) = mediaPeriod.seekToUs(positionUs)

    override fun getTrackGroups(): TrackGroupArray = mediaPeriod.trackGroups
    override fun isLoading() = mediaPeriod.isLoading
    override fun maybeThrowPrepareError() = mediaPeriod.maybeThrowPrepareError()

    override fun readDiscontinuity() = mediaPeriod.readDiscontinuity()

    // endregion
}
