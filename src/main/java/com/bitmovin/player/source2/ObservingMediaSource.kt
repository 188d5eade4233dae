/*
 * Wraps a MediaSource so that each timeline it reports first updates a PeriodManager, then a
 * SourceEventListener, and only then reaches the player's caller. Creating and releasing periods
 * goes through the PeriodManager, which keeps one wrapped period per uid, while listener, enable
 * and disable calls pass straight to the wrapped source. prepareSource must run before
 * releaseSource, since releaseSource uses the caller built there.
 */
package com.bitmovin.player.source2

import android.os.Handler
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.TransferListener

internal class ObservingMediaSource(
    private val mediaSource: MediaSource,
    private val periodManager: PeriodManager,
    private val mediaSourceListener: SourceEventListener,
) : MediaSource {
    /**
     * Set by prepareSource; this is the caller the wrapped source was prepared with, so
     * releaseSource passes it rather than the outer caller.
     */
    private lateinit var internalCaller: MediaSource.MediaSourceCaller

    override fun prepareSource(caller: MediaSource.MediaSourceCaller, mediaTransferListener: TransferListener?, playerId: PlayerId) {
         // Updating the period manager before anyone is notified lets it pre-create the first
         // period as soon as the first non-empty timeline arrives.
         internalCaller = MediaSource.MediaSourceCaller { _, timeline ->
            periodManager.updateTimeline(timeline)
            mediaSourceListener.onSourceTimelineChanged(this@ObservingMediaSource, timeline)
            caller.onSourceInfoRefreshed(this@ObservingMediaSource, timeline)
        }

        mediaSource.prepareSource(internalCaller, mediaTransferListener, playerId)
        // onSourceCreated fires only after the wrapped source's prepareSource returns.
        mediaSourceListener.onSourceCreated(this)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        periodManager.releaseMediaPeriod(mediaPeriod)
    }

    override fun releaseSource(caller: MediaSource.MediaSourceCaller) {
        mediaSource.releaseSource(internalCaller)
        mediaSourceListener.onSourceReleased(this)
    }

    override fun getMediaItem(): MediaItem {
        return mediaSource.mediaItem
    }

    override fun maybeThrowSourceInfoRefreshError() {
        mediaSource.maybeThrowSourceInfoRefreshError()
    }

    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long
    ): WrappedMediaPeriod {
        // Preparing before fetching means that a period already pre-created from the timeline is
        // reused and receives this allocator and start position, rather than a new period being
        // built.
        periodManager.preparePeriod(id, allocator, startPositionUs)
        return periodManager.getOrCreatePeriod(id)
    }

    override fun addDrmEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
        mediaSource.addDrmEventListener(handler, eventListener)
    }

    override fun addEventListener(handler: Handler, eventListener: MediaSourceEventListener) {
        mediaSource.addEventListener(handler, eventListener)
    }

    override fun disable(caller: MediaSource.MediaSourceCaller) {
        mediaSource.disable(caller)
    }

    override fun enable(caller: MediaSource.MediaSourceCaller) {
        mediaSource.enable(caller)
    }

    override fun removeDrmEventListener(eventListener: DrmSessionEventListener) {
        mediaSource.removeDrmEventListener(eventListener)
    }

    override fun removeEventListener(eventListener: MediaSourceEventListener) {
        mediaSource.removeEventListener(eventListener)
    }

}
