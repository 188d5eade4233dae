/*
 * Keeps the subtitle selection in step between a cast receiver and the player state store, in both
 * directions. Receiver player-state events write the active source's remote subtitle track into
 * the store. Store changes to that track go to the receiver as a setSubtitle message.
 * selectedSubtitle holds the receiver's last reported track, so neither direction echoes the
 * other.
 */
package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.store.SourceState
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class CastSubtitleSync @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val castMessagingService: CastListener,
) : Disposable {

    private var selectedSubtitle: SubtitleTrack? = null
    private var collectJob: Job? = null

    private val scope = scopeProvider.createScope()

    private val playerStateListener: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        // The remote "off" track counts as no selection.
        val subtitle = event.playerState.subtitle
            ?.takeIf { it != CueDefaults.offTrack }

        if (subtitle != selectedSubtitle) {
            selectedSubtitle = subtitle
            // The cache is set before dispatching so that the collector sees the same track and
            // does not send it back to the receiver.
            store.dispatch(SourceAction.SetRemoteSelectedSubtitleTrack(store.state.activeSourceId.value, subtitle))
        }
    }

    init {
        castMessagingService.subscribeTo(PrivateCastEvent.PlayerState::class, playerStateListener)

        scope.launch {
            collectSubtitles()
        }
    }

    override fun dispose() {
        castMessagingService.unsubscribe(playerStateListener)
        // Cancelling the scope also ends the inner collection started in collectSubtitles.
        scope.cancel()
    }

    private suspend fun collectSubtitles() {
        store.state.activeSourceId.state().collect { sourceId ->
            collectJob?.cancel()
            // Only the newest active source's track is followed, because the previous inner
            // collection is cancelled first.
            collectJob = scope.launch {
                store.getState(SourceState::class, sourceId).remoteSelectedSubtitleTrack.state().collect {
                    if (it != selectedSubtitle) {
                        // When no track is selected, it is null, so null is sent as the id.
                        castMessagingService.logEvent("setSubtitle", it?.id)
                    }
                }
            }
        }
    }
}
