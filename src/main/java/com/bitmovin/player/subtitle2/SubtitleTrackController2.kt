/*
 * Reports subtitle track changes as source events, following a different selection flow depending
 * on the connection state. While connected it tracks the remote selected subtitle track. While
 * disconnected it tracks the local selection, invalidates track selection when that selection
 * changes, and reports forced tracks as no track. Both collectors share subtitleTrack, so each
 * event names the last track reported as the old track.
 */
package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SubtitleTrackController2 @Inject constructor(
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
    private val trackSelector: TrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {
    /**
     * Last track seen by either collector; it becomes the old track of the next change event.
     */
    private var subtitleTrack: SubtitleTrack? = null
    /**
     * Last local selection, used only to decide whether track selection must be invalidated.
     */
    private var selectedTrack: SubtitleTrack? = null
    private var connectedJob: Job? = null
    private var disconnectedJob: Job? = null
    private val scope = scopeProvider.createScope()

    init {
        scope.launch {
            store.getVolumeStore().connectionState.state()
                .collect(ConnectionStateCollector())
        }
    }

    override fun dispose() {
        // Cancels the connection-state collector and any running track collector launched in this
        // scope.
        scope.cancel()
    }

    private suspend fun collectSubtitleTrack() {
        store.selection.remoteSelectedSubtitleTrack
            .state()
            .collect { newTrack ->
                emitTrackChange(subtitleTrack, newTrack)
                subtitleTrack = newTrack
            }
    }

    private suspend fun collectSelectedTrack() {
        store.selection.selectedSubtitleTrack
            .state()
            .collect { newSelectedTrack ->
                if (newSelectedTrack != selectedTrack) {
                    trackSelector.invalidateTracks()
                }

                // Forced tracks are reported as no track
                val deselectedTrack = subtitleTrack?.takeUnless { it.isForced }
                val newTrack = newSelectedTrack?.takeUnless { it.isForced }

                emitTrackChange(deselectedTrack, newTrack)
                // Stores the raw track, forced or not, so the next event from either collector is
                // compared against it.
                subtitleTrack = newSelectedTrack
                selectedTrack = newSelectedTrack
            }
    }

    private fun emitTrackChange(oldSubtitleTrack: SubtitleTrack?, newSubtitleTrack: SubtitleTrack?) {
        // Equal tracks emit nothing, for example null to null or forced to forced after both are
        // mapped to null.
        if (newSubtitleTrack == oldSubtitleTrack) return
        eventEmitter.emit(SourceEvent.SubtitleTrackChanged(oldSubtitleTrack, newSubtitleTrack))
        eventEmitter.emit(SourceEvent.SubtitleChanged(oldSubtitleTrack, newSubtitleTrack))
    }

    private inner class ConnectionStateCollector : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) = onConnectionChanged(value)

        private fun onConnectionChanged(connectionState: ConnectionState) {
            when (connectionState) {
                ConnectionState.Connected -> {
                    // Cancelling the other collector first keeps two collectors from writing
                    // subtitleTrack at the same time.
                    disconnectedJob?.cancel()
                    connectedJob = scope.launch { collectSubtitleTrack() }
                }
                ConnectionState.Disconnected -> {
                    connectedJob?.cancel()
                    disconnectedJob = scope.launch { collectSelectedTrack() }
                }
                else -> Unit
            }
        }
    }
}
