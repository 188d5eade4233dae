/*
 * Tracks the source's current audio selection and turns each change into source events. A
 * collector on the volume store's connection state switches between two inner collectors. When
 * connected, it follows the remote selected audio track. When disconnected, it follows the
 * selection stored for the current period. Both pass the last reported selection and the new one
 * to emitSelectionEvents, then store the new one, so every comparison runs against what was last
 * reported.
 */
package com.bitmovin.player.audio

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.audioselection.AudioSelection
import com.bitmovin.player.audioselection.effectiveQuality
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AudioSelectionManager @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
) : Disposable {

    private val scope = scopeProvider.createScope()

    private var connectionJob: Job? = null
    private var selectionJob: Job? = null

    /**
     * Shared by both inner collectors and never reset on a connection switch, so the first value
     * after a switch is compared against the selection reported under the other state.
     */
    private var currentSelection: AudioSelection? = null

    init {
        // The connection state decides which flow the current audio selection is taken from
        scope.launch {
            store.getVolumeStore().connectionState.state().collect {
                // Any state other than Connected or Disconnected leaves the running inner
                // collector untouched.
                if (it == ConnectionState.Connected) {
                    connectionJob?.cancel()
                    selectionJob = scope.launch { collectAudioTrack() }
                } else if (it == ConnectionState.Disconnected) {
                    selectionJob?.cancel()
                    connectionJob = scope.launch { collectSelectionChanges() }
                }
            }
        }
    }

    override fun dispose() {
        // Stops the state collector and any inner job it launched, since all of them run in this
        // scope.
        scope.cancel()
    }

    private suspend fun collectSelectionChanges() {
        // The combined value is null when no stored key matches the period, which is reported as
        // the selection being cleared.
        combine(
            store.selection.currentPeriodKey.state(),
            store.selection.audioSelectionBySource.state(),
        ) { period, selections ->
            // The matching key is looked up in the store's current selections
            store.selection.audioSelectionBySource.value.keys.find { combinedPeriodKey ->
                UidMatcher.matchesUid(combinedPeriodKey, period)
            }?.let { combinedPeriodKey ->
                selections[combinedPeriodKey]
            }
        }.collect { selection ->
            emitSelectionEvents(currentSelection, selection)
            currentSelection = selection
        }
    }

    private suspend fun collectAudioTrack() {
        store.selection.remoteSelectedAudioTrack.state().collect { track ->
            val newSelection = track?.let { AudioSelection(track = track, quality = null, isQualityAutoSelected = true) }
            emitSelectionEvents(currentSelection, newSelection)
            currentSelection = newSelection
        }
    }

    private fun emitSelectionEvents(oldSelection: AudioSelection?, newSelection: AudioSelection?) {
        // Track and effective quality are checked separately. A quality change on the same track
        // emits only AudioQualityChanged. Going from null to a new track emits both track events,
        // plus a quality event if its effectiveQuality is non-null.
        if (oldSelection?.track != newSelection?.track) {
            eventEmitter.emit(SourceEvent.AudioTrackChanged(oldSelection?.track, newSelection?.track))
            eventEmitter.emit(SourceEvent.AudioChanged(oldSelection?.track, newSelection?.track))
        }
        val oldEffectiveQuality = oldSelection?.effectiveQuality
        val newEffectiveQuality = newSelection?.effectiveQuality
        if (oldEffectiveQuality != newEffectiveQuality) {
            eventEmitter.emit(SourceEvent.AudioQualityChanged(oldEffectiveQuality, newEffectiveQuality))
        }
    }
}
