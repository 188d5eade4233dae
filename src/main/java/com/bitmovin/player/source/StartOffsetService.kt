/*
 * Applies a source's configured start offset once, through one of two coroutine paths. One path
 * watches playback state and, on Play or Playing for a live source, applies the offset without
 * holding back. The other follows each new source id and handles that source's window information
 * as it arrives. Both paths meet in applyStartOffset, which requires the Ready state and then sets
 * the shared startOffsetHandled flag, so later updates do nothing. Non-live sources seek through
 * the seek handler relative to the window duration; live sources seek through timeShiftService
 * with offsets no greater than zero.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.source.TimelineReferencePoint
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.ReadyState
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceState as SourceStore
import com.bitmovin.player.store.collectSourceIds
import com.bitmovin.player.timeline.LiveWindowInformation
import com.bitmovin.player.timeline.SeekHandler
import com.bitmovin.player.timeline.TimeShiftProvider
import com.bitmovin.player.timeline.WindowInformation
import com.bitmovin.player.timeline.isLive
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.millisToSeconds
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Applies the configured start offset of a source once its window information is known.
 *
 * For live sources the start offset is additionally applied when playback starts,
 * as long as it has not been handled yet.
 */
internal class StartOffsetService @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    scopeProvider: ScopeProvider,
    private val timeShiftService: AdPolicy,
    private val seekService: SeekHandler,
    private val liveEdgeProvider: TimeShiftProvider,
) : Disposable {

    /**
     * Both collectors and every per-source job run in this scope, so cancelling it in dispose
     * stops them all.
     */
    private val scope = scopeProvider.createScope("LocalStartOffsetService")

    private val playbackState: PlaybackState get() =
        store.state.playbackState.value

    /**
     * Shared by both coroutines and never set back to false, so once any source has had its offset
     * handled, later sources skip it too.
     */
    private var startOffsetHandled = false

    override fun dispose() {
        scope.cancel()
    }

    init {
        scope.launch {
            store.state.playbackState.state()
                .filter { it == PlaybackState.Play || it == PlaybackState.Playing }
                .filter { !startOffsetHandled }
                .collect {
                    val sourceId = store.state.activeSourceId.value
                    // This reads the current value without waiting for it; if window information
                    // is not known yet, this Play emission does nothing.
                    val windowInformation = store.getState(SourceStore::class, sourceId).windowInformation.value
                    if (windowInformation != null && windowInformation.isLive) {
                        applyStartOffset(sourceId, windowInformation, keepBackIfLive = false)
                    }
                }
        }

        scope.launch {
            observeSourceIds()
        }
    }

    // Restarts the window information observation for every new source id
    private suspend fun observeSourceIds() {
        var job: Job? = null
        store.state.collectSourceIds { sourceId ->
            job?.cancel()
            // Cancelling the previous job keeps only the latest source's window information under
            // observation.
            job = scope.launch { applyOnWindowInformation(sourceId) }
        }
    }

    private suspend fun applyOnWindowInformation(sourceId: String) {
        if (startOffsetHandled) return
        // Each update checks the flag again because an earlier update may already have applied the
        // offset. Initial or Paused live sources are held back here and left to the Play path.
        store.getState(SourceStore::class, sourceId).collectNonNull { windowInformation ->
            if (startOffsetHandled) return@collectNonNull

            // if current state is either Initial or Paused keep position if live
            applyStartOffset(
                sourceId,
                windowInformation,
                keepBackIfLive = playbackState == PlaybackState.Initial || playbackState == PlaybackState.Paused,
            )
        }
    }

    private fun applyStartOffset(sourceId: String, windowInformation: WindowInformation, keepBackIfLive: Boolean) {
        if (keepBackIfLive && windowInformation.isLive) return

        // Returning before the flag is set lets a later update or Play try again.
        if (store.state.readyState.value != ReadyState.Ready) return

        // Set after the ready check, so a source that is not ready yet leaves the one-time
        // attempt to a later Play of a live source.
        startOffsetHandled = true

        if (!trySeekToStartOffset(sourceId, windowInformation)) {
            if (windowInformation is LiveWindowInformation) {
                // Example: startPositionInWindow 30000 ms and suggestedLiveEdgeInWindow 40000 ms
                // give -10000 ms, so the seek is -10.0 s. A start position after the suggested
                // edge gives a positive value, which the clamp turns into 0.0.
                val timeToLiveEdge = windowInformation.startPositionInWindow - windowInformation.suggestedLiveEdgeInWindow
                val clampedTimeToLiveEdge = timeToLiveEdge.millisToSeconds().coerceAtMost(0.0)
                timeShiftService.seek(clampedTimeToLiveEdge, false)
            }
        }
    }

    /**
     * Attempts to seek to the configured start offset for the source identified by [sourceId].
     *
     * @return `true` if the start offset was applied, `false` otherwise.
     */
    private fun trySeekToStartOffset(sourceId: String, windowInformation: WindowInformation): Boolean {
        val sourceContainer = sourceProvider.findSourceById(sourceId) ?: return false
        // With no start offset configured this returns false, and applyStartOffset falls back to
        // the window's own start position for live windows.
        val startOffset = sourceContainer.config.options.startOffset ?: return false

        // Without an explicit reference, live sources count from the End and others count from the
        // Start.
        val timelineReference = sourceContainer.config.options.startOffsetTimelineReference
            ?: if (windowInformation.isLive) { TimelineReferencePoint.End } else { TimelineReferencePoint.Start }

        if (windowInformation.isLive) {
            seekWithinTimeShift(startOffset, timelineReference)
            // Live sources always report success here, so the fallback runs only when the source
            // or the offset is missing.
            return true
        }

        return this.seekFromReference(sourceContainer, windowInformation,startOffset, timelineReference)
    }

    private fun seekFromReference(source: InternalSource, windowInformation: WindowInformation, startOffset: Double, timelineReference: TimelineReferencePoint): Boolean {
        when (timelineReference) {
            TimelineReferencePoint.Start -> {
                if (startOffset <= 0) return false

                // Example: a duration of 120000 ms and an offset of 150 seek to 120.0.
                val clampedStartOffset = startOffset.coerceIn(0.0, windowInformation.duration.millisToSeconds())
                seekService.seek(source, clampedStartOffset, false)
            }

            TimelineReferencePoint.End -> {
                val timelineEnd = windowInformation.duration.millisToSeconds()
                // Positive offsets count as 0, so they seek to the very end. An offset of -15 with
                // a duration of 120 s seeks to 105.0.
                val adjustedStartOffset = startOffset.coerceAtMost(0.0)
                seekService.seek(source, timelineEnd + adjustedStartOffset, false)
            }
        }
        return true
    }

    private fun seekWithinTimeShift(
        startOffset: Double,
        timelineReference: TimelineReferencePoint,
    ) {
        when (timelineReference) {
            TimelineReferencePoint.Start -> {
                val timeshiftAdjustedStart = startOffset.coerceAtLeast(0.0)
                // Example: with maxTimeShift -60.0, an offset of 20 gives -40.0. An offset of 80
                // gives 20.0, which is clamped to 0.0.
                val endRelativeStart = (timeshiftAdjustedStart + liveEdgeProvider.maxTimeShift)
                    .coerceAtMost(0.0)
                timeShiftService.seek(endRelativeStart, false)
            }
            TimelineReferencePoint.End -> {
                // A positive offset becomes 0.0, and negative offsets are passed through
                // unchanged.
                timeShiftService.seek(startOffset.coerceAtMost(0.0), false)
            }
        }
    }
}
