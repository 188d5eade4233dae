/*
 * Turns store state about audio tracks and their qualities into source events, picking its input
 * by connection state. When connected it watches the remote track list and selected track. When
 * disconnected it watches the current period's available audio per track and its selection. Each
 * emission is diffed against the cached fields: first tracks, then the selected track's qualities.
 * Only then are the caches overwritten, so the next diff starts from this emission.
 */
package com.bitmovin.player.audio

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.SelectionHost

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AudioTrackController @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
) : Disposable {

    private val scope = scopeProvider.createScope()

    private var tracksJob: Job? = null
    private var selectionJob: Job? = null

    /**
     * Cached state from the last emission. Each observer overwrites all three and clears the field
     * the other observer fills, so the diff base matches whichever mode is active.
     */
    private var audioQualitiesByTrack: Map<AudioTrack, List<AudioQuality>> = emptyMap()
    private var audioTracks: List<AudioTrack> = emptyList()
    private var audioQualities: List<AudioQuality> = emptyList()

    init {
        // Runs until dispose cancels the scope. Each connection state change swaps which observer
        // job runs.
        scope.launch {
            store.getVolumeStore().connectionState.state().collect(ConnectionStateCollector())
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    // Known tracks without qualities take precedence over the per-track quality map
    private fun currentAudioQualities() = audioQualitiesByTrack + audioTracks.associateWith { emptyList<AudioQuality>() }

    private suspend fun observeAudioTracks() {
        combine(
            store.selection.remoteAudioTracks.state(),
            store.selection.remoteSelectedAudioTrack.state(),
        ) { tracks, selectedTrack ->
            tracks to selectedTrack
        }.collect { (tracks, selectedTrack) ->
            val newAudioQualities = tracks.associateWith { emptyList<AudioQuality>() }

            // Must run before the caches below change; otherwise the new state would be diffed
            // against itself and no events would fire.
            updateAudioQualities(newAudioQualities, selectedTrack)

            audioQualitiesByTrack = emptyMap()
            audioTracks = tracks
            audioQualities = emptyList()
        }
    }

    private suspend fun observeSelection() {
        combine(
            store.selection.currentPeriodKey.state(),
            store.selection.availableAudioByTrack.state(),
            store.selection.audioSelectionBySource.state(),
        ) { selectedPeriod, audio, selections ->
            val period = audio.keys.firstOrNull { UidMatcher.matchesUid(it, selectedPeriod) }
            val periodAudio = period?.let { audio[it] } ?: emptyMap()
            val selection = period?.let { selections[it] }

            periodAudio to selection
        }.collect { (audioQualitiesByTrack, selection) ->
            val selectedQuality = selection?.track

            updateAudioQualities(audioQualitiesByTrack, selectedQuality)

            this.audioQualitiesByTrack = audioQualitiesByTrack
            this.audioTracks = emptyList()
            // Keeps the selected track's qualities, the same list updateQualities just received,
            // as the base for the next quality diff.
            this.audioQualities = selection?.let { audioQualitiesByTrack[it.track] } ?: emptyList()
        }
    }

    private fun updateAudioQualities(
        newAudio: Map<AudioTrack, List<AudioQuality>>,
        selectedAudioTrack: AudioTrack?,
    ) {
        // Example: cached keys {A, B} and new keys {B, C} give removed {A} and added {C}, then one
        // AudioTracksChanged([A, B], [B, C]).
        val removedAudio = currentAudioQualities().keys - newAudio.keys
        val addedAudio = newAudio.keys - currentAudioQualities().keys
        val currentTime = store.state.playbackTime.value

        removedAudio.forEach {
            eventEmitter.emit(SourceEvent.AudioTrackRemoved(it))
            eventEmitter.emit(SourceEvent.AudioRemoved(it, currentTime))
        }

        addedAudio.forEach {
            eventEmitter.emit(SourceEvent.AudioTrackAdded(it))
            eventEmitter.emit(SourceEvent.AudioAdded(it, currentTime))
        }

        if (removedAudio.isNotEmpty() || addedAudio.isNotEmpty()) {
            // The first list holds the old track set, because the caller overwrites the caches
            // only after this returns.
            eventEmitter.emit(SourceEvent.AudioTracksChanged(currentAudioQualities().keys.toList(), newAudio.keys.toList()))
        }

        val selectedAudioQualities = selectedAudioTrack?.let { newAudio[selectedAudioTrack] } ?: emptyList()

        updateQualities(selectedAudioQualities)
    }

    private fun updateQualities(newAudioQualities: List<AudioQuality>) {
        // List subtraction drops every element equal to one in the other list, so a reorder or
        // duplicate alone emits no event.
        val removedAudioQualities = audioQualities - newAudioQualities
        val addedAudioQualities = newAudioQualities - audioQualities

        removedAudioQualities.forEach {
            eventEmitter.emit(SourceEvent.AudioQualityRemoved(it))
        }

        addedAudioQualities.forEach {
            eventEmitter.emit(SourceEvent.AudioQualityAdded(it))
        }

        if (removedAudioQualities.isNotEmpty() || addedAudioQualities.isNotEmpty()) {
            eventEmitter.emit(SourceEvent.AudioQualitiesChanged(audioQualities, newAudioQualities))
        }
    }

    private inner class ConnectionStateCollector : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) = onConnectionState(value)

        private suspend fun onConnectionState(state: ConnectionState) {
            when (state) {
                ConnectionState.Connected -> {
                    // Stops the observer started on disconnect. The new remote-track observer is
                    // stored in selectionJob, which the disconnected branch cancels.
                    tracksJob?.cancel()

                    selectionJob = scope.launch { observeAudioTracks() }
                }

                ConnectionState.Disconnected -> {
                    // Stops the remote-track observer before starting the period-based one in
                    // tracksJob, which the connected branch cancels.
                    selectionJob?.cancel()

                    tracksJob = scope.launch { observeSelection() }
                }

                else -> Unit
            }
        }
    }
}
