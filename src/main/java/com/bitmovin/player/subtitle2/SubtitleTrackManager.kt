/*
 * Keeps the current list of subtitle tracks and emits add, remove and change events whenever it
 * changes. The store's connection state decides which flow feeds the list. When connected, remote
 * tracks are collected into otherTracks. When disconnected, the selection's tracks are combined
 * into tracks. Each update is diffed against the previous combined list before the fields are
 * replaced, and dispose cancels the scope, which stops every collector.
 */
package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.di.singletons.ScopeProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class SubtitleTrackManager @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
) : Disposable {

    private val scope: CoroutineScope = scopeProvider.createScope()

    /**
     * After an update, at most one of tracks and otherTracks is non-empty, because each collector
     * clears the other.
     */
    private var tracks: List<SubtitleTrack> = emptyList()
    private var otherTracks: List<SubtitleTrack> = emptyList()
    private val combinedTracks: List<SubtitleTrack>
        get() = tracks + otherTracks

    private var connectedJob: Job? = null
    private var disconnectedJob: Job? = null

    init {
        scope.launch {
            store.getVolumeStore().connectionState.state().collect { connectionState ->
                if (connectionState == ConnectionState.Connected) {
                    // Before each state's collector is launched, the collector started for the
                    // opposite state is cancelled, so only one flow feeds the list at a time. Any
                    // other state leaves the running collector untouched.
                    connectedJob?.cancel()
                    disconnectedJob = scope.launch { collectExternalTracks() }
                } else if (connectionState == ConnectionState.Disconnected) {
                    disconnectedJob?.cancel()
                    connectedJob = scope.launch { collectTrackChanges() }
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun collectTrackChanges() {
        combine(
            store.selection.currentPeriodKey.state(),
            store.selection.externalSubtitleTracks.state(),
            store.selection.subtitleTracksBySource.state(),
            store.selection.removedSubtitleTracks.state(),
        ) { finalUid, subtitleTracks, subtitleSelections, removedSubtitleUids ->
            val uidSubtitles = subtitleSelections.entries.firstOrNull {
                UidMatcher.matchesUid(it.key, finalUid)
            }?.value ?: emptyList()
            (subtitleTracks + uidSubtitles) - removedSubtitleUids
        }.collect { newSubtitleTracks ->
            updateTracks(newSubtitleTracks)
            // The list is replaced only after updateTracks, so the diff runs against the previous
            // list.
            tracks = newSubtitleTracks
            otherTracks = emptyList()
        }
    }

    private suspend fun collectExternalTracks() {
        store.selection.remoteSubtitleTracks.state().collect { newSubtitleTracks ->
            updateTracks(newSubtitleTracks)
            tracks = emptyList()
            otherTracks = newSubtitleTracks
        }
    }

    /**
     * Forced tracks are dropped on both sides and never produce events. For example, old [A, B]
     * and new [B, C] emit removal events for A and add events for C, then one change event.
     */
    private fun updateTracks(newSubtitleTracks: List<SubtitleTrack>) {
        // Filter out forced subtitles
        val oldTracks = combinedTracks.filterNot { it.isForced }
        val newTracks = newSubtitleTracks.filterNot { it.isForced }

        val removedTracks = oldTracks - newTracks
        val addedTracks = newTracks - oldTracks

        removedTracks.forEach { eventEmitter.emit(SourceEvent.SubtitleTrackRemoved(it)) }
        removedTracks.forEach { eventEmitter.emit(SourceEvent.SubtitleRemoved(it)) }
        addedTracks.forEach { eventEmitter.emit(SourceEvent.SubtitleTrackAdded(it)) }
        addedTracks.forEach { eventEmitter.emit(SourceEvent.SubtitleAdded(it)) }
        if (removedTracks.isNotEmpty() || addedTracks.isNotEmpty()) {
            eventEmitter.emit(
                SourceEvent.SubtitleTracksChanged(
                    oldTracks,
                    newTracks,
                ),
            )
        }
    }
}
