/*
 * Reacts to each playhead mode published by the store by driving the ExoPlayer facade and emitting
 * player events. The constructor starts collecting the mode flow in its own scope, and dispose
 * cancels that scope, ending all processing. Every change first resets the translator. A Seek
 * seeks to the target source's window, a TimeShift seeks to a live offset within the active
 * window, and a Reset ends the operation. Only Public modes emit start events and are stored in
 * lastPlayheadMode, whose type decides which completion event Reset emits.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowIndexForSource
import com.bitmovin.player.playback.PlayerAction as PlayheadMode
import com.bitmovin.player.playback.ActionOrigin as SeekVisibility
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.secondsToLong as toMillis
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PlayheadModeController @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerFacade,
    private val playbackTimeTranslator: PlaybackTimeTranslator,
): Disposable {
    private val scope = scopeProvider.createScope()
    /**
     * Holds the last Public Seek or TimeShift until the next Reset; Internal modes do not set it.
     */
    private var lastPlayheadMode: PlayheadMode? = null

    init {
        store.state.playheadMode.state()
            .onEach {
                processPlayheadModeChange(it)
            }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun processPlayheadModeChange(playheadMode: PlayheadMode) {
        // Runs for every mode, Reset included, before any seek.
        playbackTimeTranslator.reset()

        when (playheadMode) {
            is PlayheadMode.Seek -> {
                if (playheadMode.origin == SeekVisibility.Public) {
                    lastPlayheadMode = playheadMode
                    eventEmitter.emit(playheadMode.toSeekEvent())
                }

                // Throws when the current timeline has no window for the target source.
                val windowIndex = exoPlayer.getCurrentTimeline().findWindowIndexForSource(playheadMode.to.sourceId)
                    ?: throw IllegalStateException("No window index found for seek target ${playheadMode.to}")
                exoPlayer.seekTo(windowIndex, playheadMode.to.position.toMillis())
            }
            is PlayheadMode.TimeShift -> {
                if (playheadMode.origin == SeekVisibility.Public) {
                    lastPlayheadMode = playheadMode
                    eventEmitter.emit(playheadMode.toTimeShiftEvent())
                }

                // The cast requires the active source's window to be a LiveWindowInformation and
                // throws otherwise.
                val windowInformation = store.state.activeSourceId.value
                    .let { store.getState(ActiveSelection::class, it) }
                    .windowInformation.value as LiveWindowInformation

                // Translate the live offset into a position within the current window
                val positionInWindow = windowInformation.relativeToLive(
                    playheadMode.to,
                    sourceProvider.requireActiveSource().config.type,
                )
                exoPlayer.seekToPosition(positionInWindow.toMillis())
            }
            is PlayheadMode.Reset -> {
                // Example: a Public Seek followed by Reset emits Seek and then Seeked; if only
                // Internal modes came since the last Reset, nothing is emitted.
                when (lastPlayheadMode) {
                    is PlayheadMode.Seek -> eventEmitter.emit(PlayerEvent.Seeked())
                    is PlayheadMode.TimeShift -> eventEmitter.emit(PlayerEvent.TimeShifted())
                    else -> {}
                }

                lastPlayheadMode = null
            }
        }
    }

    /**
     * Resolves both source ids through the provider for the public Seek event.
     */
    private fun PlayheadMode.Seek.toSeekEvent() = PlayerEvent.Seek(
        from = SeekPosition(sourceProvider.getSourceById(from.sourceId), from.position),
        to = SeekPosition(sourceProvider.getSourceById(to.sourceId), to.position),
    )

    private fun PlayheadMode.TimeShift.toTimeShiftEvent() = PlayerEvent.TimeShift(
        from,
        to,
    )
}
