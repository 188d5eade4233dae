package com.bitmovin.player.audio

import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Refreshes the track selector whenever the stored audio or subtitle selection changes, until
 * disposed.
 */
internal class StoreTrackObserver @Inject constructor(
    private val store: SelectionHost,
    private val trackSelector: TrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {

    private val scope = scopeProvider.createScope()

    init {
        // refresh the track selection whenever the audio or subtitle selection changes
        scope.launch {
            // Combine waits until every flow has emitted once, then fires on each later change of
            // any; values are discarded.
            combine(
                store.selection.preferredAudioTrack.state(),
                store.selection.preferredAudioQuality.state(),
                store.selection.selectedSubtitleTrack.state(),
            ) { _, _, _ -> }
                .collect {
                    trackSelector.invalidateTracks()
                }
        }
    }

    override fun dispose() {
        // Cancelling the scope stops the collection, so no refresh follows disposal.
        scope.cancel()
    }
}
