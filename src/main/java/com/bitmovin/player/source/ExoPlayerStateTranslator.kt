/*
 * Turns the engine's play-when-ready and playback-state callbacks into PlaybackState updates
 * dispatched to the store, plus Play, Paused and Ready player events. On construction it registers
 * a listener and replays the engine's current state, so the store matches the engine from the
 * start. Both callbacks return early after dispose, or while the volume store's connection state
 * is connecting or connected, so nothing is dispatched during casting. Ready is emitted at most
 * once per instance.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.PlayerAction
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.exoplayer2.Player
import javax.inject.Inject

internal class ExoPlayerStateTranslator @Inject constructor(
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val exoPlayer: PlayerFacade,
) : Disposable {

    /**
     * Set on the first STATE_READY and never cleared, so Ready fires once per instance.
     */
    private var readyEmitted = false
    /**
     * Checked first in both callbacks so nothing is dispatched once dispose has run.
     */
    private var disposed = false

    private val playerListener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (disposed || store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return

            // Only changes not requested by the user, such as audio focus loss, update Play or
            // Paused here; handlePlaybackState below still runs for every reason, so a ready
            // engine can move Play to Playing.
            if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
                handlePlayWhenReady(playWhenReady, exoPlayer.getPlaybackState())
            }
            handlePlaybackState(exoPlayer.getPlaybackState())
        }

        override fun onPlaybackStateChanged(newPlaybackState: Int) {
            if (disposed || store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return

            // Read before handlePlaybackState so the check below can tell whether the playhead
            // mode changed during this transition.
            val previousAction = readPlaybackState()
            handlePlaybackState(newPlaybackState)
            if (newPlaybackState == Player.STATE_READY && readPlaybackState() == previousAction) {
                // The playhead mode did not change on the way to the ready state, so it is reset
                store.dispatch(PlaybackAction.SetPlayheadMode(PlayerAction.Reset))
            }
        }
    }

    init {
        exoPlayer.addListener(playerListener)
        // Play-when-ready is applied first so Play or Paused is in the store before
        // handlePlaybackState can upgrade it to Playing or mark Stalled.
        handlePlayWhenReady(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState())
        handlePlaybackState(exoPlayer.getPlaybackState())
    }

    override fun dispose() {
        disposed = true
        exoPlayer.removeListener(playerListener)
    }

    /**
     * These getters read the store on each access, so they always give the latest values.
     */
    private val currentTime: Double get() = store.state.playbackTime.value
    private val playback: PlaybackState get() = store.state.playbackState.value
    private fun readPlaybackState(): PlayerAction = store.state.playheadMode.value

    /**
     * wasPlaybackActive is read before any dispatch. Example: store Paused, playWhenReady true,
     * engine READY: dispatch Play, emit Play(currentTime) because playback was not active, then
     * dispatch Playing; with the engine BUFFERING it stays at Play. With playWhenReady false,
     * Paused is dispatched and the Paused event is emitted only if playback was active.
     */
    private fun handlePlayWhenReady(playWhenReady: Boolean, newPlaybackState: Int) {
        val wasPlaybackActive = playback.isPlaybackActive()
        if (playWhenReady) {
            store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Play))
            if (!wasPlaybackActive) {
                eventEmitter.emit(PlayerEvent.Play(currentTime))
            }

            if (newPlaybackState == Player.STATE_READY) {
                store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Playing))
            }
        } else {
            store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Paused))
            if (wasPlaybackActive) {
                eventEmitter.emit(PlayerEvent.Paused(currentTime))
            }
        }
    }

    /**
     * STATE_IDLE and any other value match no branch and leave the store unchanged.
     */
    private fun handlePlaybackState(newPlaybackState: Int) {
        val wasPlaybackActive = playback.isPlaybackActive()
        when (newPlaybackState) {
            Player.STATE_BUFFERING -> {
                // A stall is recorded only when the playhead mode is internal (Reset, or a Seek or
                // TimeShift of Internal origin) and playback was active, so buffering after a user
                // seek does not become Stalled.
                if (readPlaybackState().isInternalState() && wasPlaybackActive) {
                    store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Stalled))
                }
            }
            Player.STATE_READY -> {
                if (!readyEmitted) {
                    readyEmitted = true
                    eventEmitter.emit(PlayerEvent.Ready())
                }

                // Playing only once the engine plays: a play request that the engine has not been
                // given yet stays Play, so that it still reaches the engine.
                if (wasPlaybackActive && exoPlayer.getPlayWhenReady()) {
                    store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Playing))
                }
            }
            Player.STATE_ENDED -> {
                // Finished is dispatched for every STATE_ENDED, whatever the previous playback
                // state.
                store.dispatch(PlaybackAction.UpdatePlayback(PlaybackState.Finished))
            }
        }
    }
}
