/*
 * Turns events from one media source and from the shared player into source-level state updates. A
 * player listener, registered at construction, reports onPrepared once the source's window stops
 * being a placeholder. It forwards playback errors only when this source owns the currently
 * playing window. Source callbacks for creation, release, period creation and track selection are
 * run as coroutines on a scope owned by this instance. Period creation resolves a combined period
 * id, passes the track groups (plus any subtitle group) to the track translator, and dispatches
 * the active period to the store the first time only. dispose removes the listener and cancels the
 * scope, so launched work that has not yet run is dropped.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.buffer.BufferFlushable
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowForSource
import com.bitmovin.player.exoplayer.findWindowIndexForSource
import com.bitmovin.player.exoplayer.requireWindowForSource
import com.bitmovin.player.source.SourceStateListener
import com.bitmovin.player.source2.UidMatcher.matchesUid
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.track2.TrackGroupListener
import com.bitmovin.player.track2.TrackSelectionListener
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

internal class MediaSourceStateAggregator @Inject constructor(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val exoPlayer: PlayerFacade,
    private val sourceStateListener: SourceStateListener,
    private val mediaTrackTranslator: TrackGroupListener,
    private val bufferUpdateService: BufferFlushable,
    private val trackSelectionTranslator: TrackSelectionListener,
) : SourceEventListener {

    /**
     * Every callback launches its work here; cancelling this scope in dispose discards any work
     * still pending.
     */
    private val scope = scopeProvider.createScope("MediaSourceStateAggregator")

    /**
     * Becomes true only when the source's window is no longer a placeholder; together with
     * released, this makes onPrepared fire at most once.
     */
    private var timelineReady = false
    private var released = false

    /**
     * Limits SetActivePeriodId to the first resolved period; release also sets it, so no dispatch
     * can follow a release.
     */
    private var sourceReported = false

    /**
     * Latest subtitle formats, read when the launched period work actually runs rather than when
     * the period was created.
     */
    private var subtitleFormats: List<Format> = emptyList()

    private val playerListener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // A missing window (source not yet in the timeline) leaves timelineReady false, so a
            // later timeline change can try again.
            if (!timelineReady && !released) {
                val window = timeline.findWindowForSource(sourceId)
                if (window != null) {
                    timelineReady = !window.isPlaceholder
                    if (timelineReady) {
                        scope.launch {
                            sourceStateListener.onPrepared()
                        }
                    }
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // The engine's error concerns the window it plays: reported by that window's source.
            val currentWindowIndex = exoPlayer.getCurrentWindowIndex()
            // The error is reported only if this source's window index in the current timeline
            // equals the index of the window being played.
            if (!released && exoPlayer.getCurrentTimeline().findWindowIndexForSource(sourceId) == currentWindowIndex) {
                scope.launch { sourceStateListener.onError(error) }
            }
        }
    }

    init {
        // The listener is active from construction and stays attached until dispose removes it.
        exoPlayer.addListener(playerListener)
    }

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
        scope.cancel()
    }

    override fun reset() {
        scope.launch {
            bufferUpdateService.flush()
        }
    }

    override fun onSourceCreated(mediaSource: MediaSource) {
        scope.launch {
            sourceStateListener.onReset()
        }
    }

    override fun onSourceReleased(mediaSource: MediaSource) {
        // From here on, timeline, error and period-created callbacks are ignored; track selections
        // are still forwarded.
        released = true
        sourceReported = true
        timelineReady = false
        scope.launch {
            sourceStateListener.onReleased()
        }
    }

    /**
     * Left empty; readiness is tracked through the player's timeline in playerListener instead.
     */
    override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {
    }

    override fun onPeriodCreated(initialPeriodUid: Any, mediaPeriod: MediaPeriod) {
        if (released) { return }
        scope.launch {
            // Reads the subtitle formats and the player's timeline at the time the coroutine runs.
            val tracks = TimelineTracks.withSubtitleGroup(mediaPeriod.trackGroups, subtitleFormats)
            updateTracks(initialPeriodUid, tracks, exoPlayer.getCurrentTimeline())
        }
    }

    override fun onSubtitleFormatsChanged(subtitleFormats: List<Format>) {
        this.subtitleFormats = subtitleFormats
    }

    private fun updateTracks(
        initialPeriodUid: Any,
        trackGroupArray: TrackGroupArray,
        timeline: Timeline,
    ) {
        // If no period in the source's window matches, the update ends without notifying the
        // translator or the store.
        val periodId = TimelineTracks.findPeriodInfo(
            timeline,
            initialPeriodUid,
            timeline.requireWindowForSource(sourceId),
        ) ?: return
        mediaTrackTranslator.onTrackGroupsChanged(periodId, trackGroupArray, timeline)
        if(!sourceReported){
            sourceReported = true
            store.dispatch(SourceAction.SetActivePeriodId(sourceId, periodId.playlist))
        }
    }

    override fun onTracksSelected(periodUid: Any, exoTrackSelections: Array<ExoTrackSelection?>) {
        scope.launch {
            // The keys of the available audio map serve as the known period ids; a selection for a
            // period not among them is dropped.
            val periodIds = store.selection.availableAudioByTrack.value.keys
            val periodKey = PeriodKey.create(periodUid)
            val periodId = periodIds.firstOrNull { matchesUid(it, periodKey) }
            if (periodId != null) {
                trackSelectionTranslator.onTrackSelectionsChanged(exoTrackSelections, periodId)
            }
        }
    }
}
