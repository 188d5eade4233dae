/*
 * Provides time-shift values for live sources from the store's active selection. For each new
 * source id, the previous collection job is cancelled, the anchor is cleared, and the first
 * LiveWindowInformation of that selection becomes the anchor. The getters derive a sliding live
 * edge from the anchor and elapsed real time, and fall back to the window's suggested live edge
 * until an anchor exists. dispose cancels the scope and every job launched in it.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.TimeProvider
import com.bitmovin.player.di.singletons.millisToSeconds as msToSeconds
import com.bitmovin.player.di.singletons.toEpochMillis as toEpoch
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.collectSourceIds
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

internal class LiveEdgeTracker @Inject constructor(
    private val store: PlayerStateStore2,
    private val exoPlayer: PlayerFacade,
    private val timeProvider: TimeProvider,
    scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
) : TimeShiftProvider {
    private var liveEdgeAnchor: LiveEdgeCapture? = null
    private val scope: CoroutineScope = scopeProvider.createScope()

    init {
        // Holds the per-source job so that switching sources cancels the previous collection
        // before a new one starts.
        var job: Job? = null
        scope.launch {
            store.state.collectSourceIds { id ->
                job?.cancel()
                // Cleared so the getters use the window's suggested edge until the new source's
                // first live window is captured.
                liveEdgeAnchor = null
                job = scope.launch {
                    val selection = store.getState(ActiveSelection::class, id)
                    collectLiveEdge(selection)
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    override val maxTimeShift: Double
        get() {
            val window = currentWindow() ?: return 0.0
            if (!playerConfig.playbackConfig.isTimeShiftEnabled) {
                return 0.0
            }

            // The suggested edge is negated, so -30000 ms yields a positive shift; it is returned
            // only when it is at most minTimeShiftBufferDepth, otherwise 0.0.
            val maxShift = (-window.suggestedLiveEdgeInWindow).msToSeconds()
            return if (maxShift <= playerConfig.liveConfig.minTimeShiftBufferDepth) maxShift else 0.0
        }

    override val currentTimeShift: Double
        get() {
            val window = currentWindow() ?: return 0.0
            val startTime = getSlidingLiveEdge(window)
            // Position minus the sliding edge, both in milliseconds, then converted; a position of
            // 10000 with an edge of 40000 gives -30000 ms.
            return (exoPlayer.getCurrentPosition() - startTime)
                .msToSeconds()
        }

    override val timeShiftStart: Double
        get() { return ((currentWindow() ?: return 0.0)
            .let(this::getSlidingLiveEdge).msToSeconds()) }

    private fun currentWindow(): LiveWindowInformation? {
        val id = store.state.activeSourceId.value
        return store.getState(ActiveSelection::class, id).windowInformation.value as? LiveWindowInformation
    }

    private fun getSlidingLiveEdge(window: LiveWindowInformation): Long {
        val anchor = liveEdgeAnchor ?: return window.suggestedLiveEdgeInWindow
        // Real time elapsed since capture, which is added to the captured default position and
        // shifted by the window's relative start.
        val realTime = timeProvider.toEpoch(window.elapsedRealTimeEpochOffset) - anchor.captureTimestamp
        val windowStart = realTime + anchor.defaultPositionInSession - window.relativeWindowStartTime
        return windowStart
    }

    private suspend fun collectLiveEdge(selection: ActiveSelection) =
        selection.windowInformation.state()
            .filterIsInstance<LiveWindowInformation>()
            .take(1)
            .collect { liveEdgeAnchor = LiveEdgeCapture.captureFrom(it) }
}
