/*
 * Keeps one wrapped media period per period uid of a media source, creating each period on first
 * request and dropping it when released. Each new period reports preparation, continue-loading
 * requests and track selections to the SourceEventListener under its uid. When enabled, the first
 * period of the first non-empty timeline is created and started before the player asks for it.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.Allocator

internal class PeriodManager(
    private val mediaSource: MediaSource,
    private val mediaSourceListener: SourceEventListener,
    private val prepareFirstPeriodPrematurely: Boolean,
) {

    private var currentTimeline: Timeline? = null
    /**
     * A uid mapped to null is treated as missing and gets a new period.
     */
    private var periodsByUid = mutableMapOf<Any, WrappedMediaPeriod?>()

    fun updateTimeline(timeline: Timeline) {
        val previousTimeline = currentTimeline
        currentTimeline = timeline

        // Pre-create initial media period
        if (previousTimeline == null || previousTimeline.periodCount == 0) {
            // For example, a timeline with 0 periods followed by one with 3 starts preparing
            // period 0, while a later update from 3 to 4 periods does nothing here.
            prepareFirstPeriodIfNeeded()
        }
    }

    @Synchronized
    fun preparePeriod(externalMediaPeriodId: MediaSource.MediaPeriodId, allocator: Allocator, startPosition: Long) {
        getOrCreatePeriodForUid(externalMediaPeriodId.periodUid).prepareWithAllocator(externalMediaPeriodId, allocator, startPosition)
    }

    fun getOrCreatePeriod(mediaPeriodId: MediaSource.MediaPeriodId): WrappedMediaPeriod {
        return getOrCreatePeriodForUid(mediaPeriodId.periodUid)
    }

    @Synchronized
    fun releaseMediaPeriod(mediaPeriod: MediaPeriod) {
        // The source gets back its own period, not the wrapper, and removing the cache entry makes
        // the next request for that uid build a fresh period.
        mediaSource.releasePeriod(getUnwrappedPeriod(mediaPeriod))
        if (mediaPeriod is WrappedMediaPeriod) {
            periodsByUid.remove(mediaPeriod.internalMediaPeriodId.periodUid)
        }
    }

    private fun getPeriodForIndex(index: Int): WrappedMediaPeriod {
        val timeline = currentTimeline ?: throw IllegalStateException("Can not create a period for index, if no timeline is known")

        val uidOfPeriod = timeline.getUidOfPeriod(index)
        return getOrCreatePeriodForUid(uidOfPeriod)
    }

    @Synchronized
    private fun getOrCreatePeriodForUid(uid: Any): WrappedMediaPeriod {
        periodsByUid[uid]?.let {
            return it
        }

        val period = createManagedPeriod(mediaSource, uid,
            { mediaPeriod -> mediaSourceListener.onPeriodCreated(uid, mediaPeriod) },
            { mediaSourceListener.reset() },
            { selections -> mediaSourceListener.onTracksSelected(uid, selections) }
            )


        periodsByUid[uid] = period

        return period
    }

    @Synchronized
    private fun prepareFirstPeriodIfNeeded() {
        if (!prepareFirstPeriodPrematurely) {
            return
        }
        val timeline = currentTimeline ?: return
        if (timeline.periodCount == 0) {
            return
        }
        val mediaPeriod = getPeriodForIndex(0)
        mediaPeriod.startPreparing()
    }

}
