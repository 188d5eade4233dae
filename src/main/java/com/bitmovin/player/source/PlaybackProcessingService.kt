/*
 * Reacts to each PlaybackState published by the store: Play and Paused are forwarded to the active
 * PlaybackService, and Playing, stall and finish events are emitted, with cast variants while
 * casting. The active service is chosen on each access: the remote one while the connection is
 * connecting or connected, otherwise the local one. currentPlayback holds the previous state so
 * each update is compared with it, and wasStalled records whether a stall interrupted Playing.
 * Collection runs in a scope from ScopeProvider until dispose cancels it.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.PlaybackTimeTranslator
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PlaybackProcessingService @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val localService: PlaybackService,
    private val remoteService: PlaybackService?,
    private val timeTranslator: PlaybackTimeTranslator,
) : Disposable {

    private val scope: CoroutineScope = scopeProvider.createScope()
    private var wasStalled = false
    /**
     * Seeded from the store so the first update is compared with the state that was already there.
     */
    private var currentPlayback = store.state.playbackState.value

    init {
        currentPlayback = store.state.playbackState.value

        // Every value this flow emits goes through processPlaybackUpdate until the scope is
        // cancelled.
        store.state.playbackState.state()
            .onEach(::processPlaybackUpdate)
            .launchIn(scope)
    }

    private val isCasting: Boolean get() =
        store.getVolumeStore().connectionState.value.isConnectingOrConnected()

    private val currentTime: Double get() = store.state.playbackTime.value

    private val activeService: PlaybackService get() =
        if (isCasting) checkNotNull(remoteService)
        else localService

    override fun dispose() {
        scope.cancel()
    }

    private fun processPlaybackUpdate(playbackUpdate: PlaybackState) {
        // Runs for every update, including states that fall into the empty else branch.
        timeTranslator.reset()

        when (playbackUpdate) {
            PlaybackState.Play -> {
                activeService.play()
            }
            PlaybackState.Paused -> {
                // Pausing out of a stall closes it with StallEnded before pausing the service.
                if (currentPlayback == PlaybackState.Stalled) {
                    eventEmitter.emit(PlayerEvent.StallEnded())
                }
                activeService.pause()
            }
            PlaybackState.Playing -> {
                // Example: Playing, then Stalled sets wasStalled true, then Playing emits only
                // StallEnded, since Playing was already reported; a stall entered from Play leaves
                // wasStalled false, so StallEnded is followed by Playing.
                if (currentPlayback == PlaybackState.Stalled) {
                    eventEmitter.emit(PlayerEvent.StallEnded())
                    if (!wasStalled) {
                        eventEmitter.emit(PlayerEvent.Playing(currentTime))
                        if (isCasting) eventEmitter.emit(PlayerEvent.CastPlaying())
                    }
                } else {
                    eventEmitter.emit(PlayerEvent.Playing(currentTime))
                    if (isCasting) eventEmitter.emit(PlayerEvent.CastPlaying())
                }
            }
            PlaybackState.Stalled -> {
                // True only when the stall interrupted Playing.
                wasStalled = (currentPlayback == PlaybackState.Playing)
                eventEmitter.emit(PlayerEvent.StallStarted())
            }
            PlaybackState.Finished -> {
                eventEmitter.emit(PlayerEvent.PlaybackFinished())
                if (isCasting) eventEmitter.emit(PlayerEvent.CastPlaybackFinished())
            }
            else -> {}
        }

        // Updated last so every branch above compares against the previous state.
        currentPlayback = playbackUpdate
    }
}
