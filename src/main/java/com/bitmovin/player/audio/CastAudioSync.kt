/*
 * Keeps the remote audio track selection in step between the cast session and the store, in both
 * directions. Cast player-state events write the reported track into the active source's store
 * entry. Store changes to the active source's remote selection are sent to the cast side as a
 * "setAudio" event. currentAudioTrack holds the last track received from the cast side, so that
 * track is not sent back when the store echoes it.
 */
package com.bitmovin.player.audio

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class CastAudioSync @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val castMessagingService: CastListener,
) : Disposable {

    private var currentAudioTrack: AudioTrack? = null
    private var audioJob: Job? = null
    private val scope = scopeProvider.createScope()

    /**
     * The store is written only when the reported track differs from the last one seen, so
     * repeated state events cause no repeated dispatches.
     */
    private val playerStateListener: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        val audio = event.playerState.audio
        if (audio != currentAudioTrack) {
            currentAudioTrack = audio
            store.dispatch(SourceAction.SetRemoteSelectedAudioTrack(
                sourceId = store.state.activeSourceId.value,
                track = audio,
            ))
        }
    }

    init {
        castMessagingService.subscribeTo(PrivateCastEvent.PlayerState::class, playerStateListener)
        scope.launch {
            observeAudioChanges()
        }
    }

    private suspend fun observeAudioChanges() {
        // Each new active source ID cancels the previous inner collector, so only the active
        // source's selection is watched.
        store.state.activeSourceId.state().collect { sourceId ->
            audioJob?.cancel()
            audioJob = scope.launch {
                val audioFlow = store.getState(ActiveSelection::class, sourceId).remoteSelectedAudioTrack
                audioFlow.state().collect { track ->
                    if (track != currentAudioTrack) {
                        // A null track sends a null ID.
                        castMessagingService.logEvent(
                            "setAudio",
                            track?.id,
                        )
                    }
                }
            }
        }
    }

    /**
     * Cancelling the scope ends the outer collector and every audioJob launched in it.
     */
    override fun dispose() {
        castMessagingService.unsubscribe(playerStateListener)
        scope.cancel()
    }
}
