/*
 * Implements a PlaybackService that drives playback on a connected Cast receiver and mirrors the
 * receiver's reported state into the local store. Commands such as play, pause and seek go through
 * HandlerUtils.postOrRun with the main handler and act on the current session's remote media
 * client. State reports arriving as PrivateCastEvent.PlayerState messages are compared with the
 * previous snapshot and turned into store dispatches and player events. The playback speed is held
 * locally and set back to 1 on construction, on each CastStarted event and on dispose. The init
 * block registers three listeners that dispose removes again.
 */
package com.bitmovin.player.source

import android.os.Handler
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.cast.CastQueueController
import com.bitmovin.player.cast.getConnectedCastSession
import com.bitmovin.player.di.singletons.secondsToLong
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.store.PlaybackAction.UpdatePlayback
import com.bitmovin.player.store.PlayerStateStore2
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import javax.inject.Inject

internal class CastPlayer @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val remoteSourceLoader: CastQueueController,
    private val castContext: CastContext,
    private val castMessagingService: CastListener,
    private val mainHandler: Handler,
    private val eventEmitter: PlayerEventEmitter,
    private val configService: ConfigService,
) : PlaybackService {

    /**
     * Read from the store on each access rather than cached, so it reflects the store's current
     * playback state.
     */
    private val playbackState get() = store.state.playbackState.value

    /**
     * Speed reported by playbackSpeed; setPlaybackSpeed only stores positive values.
     */
    private var currentPlaybackSpeed: Float = 1f

    /**
     * Last snapshot received from the receiver; syncRemotePlayerState compares each new snapshot
     * against it to detect transitions, and droppedVideoFrames and isLive read from it.
     */
    private var playerState = PlayerState()

    /**
     * Emits [PlayerEvent.CastAvailable] when the availability of cast devices changes.
     */
    private val stateListener = object : CastStateListener {
        // Starts at NO_DEVICES_AVAILABLE, so the first report of any other state counts as a
        // change.
        private var lastCastState = CastState.NO_DEVICES_AVAILABLE

        override fun onCastStateChanged(newState: Int) {
            // Repeated reports of the same state emit nothing.
            if (newState == lastCastState) {
                return
            }

            // Only transitions out of or into NO_DEVICES_AVAILABLE emit; for example, going from
            // NOT_CONNECTED to CONNECTING only updates lastCastState.
            if (lastCastState == CastState.NO_DEVICES_AVAILABLE) {
                eventEmitter.emit(PlayerEvent.CastAvailable())
            } else if (newState == CastState.NO_DEVICES_AVAILABLE) {
                eventEmitter.emit(PlayerEvent.CastAvailable())
            }

            // Updated after the checks so that they compare against the previous state.
            lastCastState = newState
        }
    }

    init {
        resetPlaybackSpeed()

        // Each new cast session sets the speed back to 1 through castStarted.
        eventEmitter.on(PlayerEvent.CastStarted::class, ::castStarted)

        castMessagingService.subscribeTo(
            PrivateCastEvent.PlayerState::class,
            ::syncRemotePlayerState,
        )

        castContext.addCastStateListener(stateListener)
    }

    override fun reset() {
        // With three sources and ReplayMode.LastSource, startIndex is 2; an empty list gives a
        // lastIndex of -1, and any other mode starts at 0.
        val sources = sourceProvider.sources

        // When using ReplayMode.LastSource and calling reset, always restart loading
        // the last source in queue.
        val startIndex = when (configService.playlistConfig.replayMode) {
            ReplayMode.LastSource -> sources.lastIndex
            else -> 0
        }

        // Reloads the full source list on the receiver through the queue controller, passing the
        // current local speed.
        remoteSourceLoader.loadPlaylist(
            PlaylistConfig(sources),
            playbackSpeed.toDouble(),
            true,
            startIndex,
            0.0,
            true,
        )
    }

    /**
     * Undoes the registrations made in init and sets the speed back to 1.
     */
    override fun dispose() {
        eventEmitter.off(::castStarted)
        castContext.removeCastStateListener(stateListener)
        castMessagingService.unsubscribe(::syncRemotePlayerState)
        resetPlaybackSpeed()
    }

    override fun setSpeed(speed: Float) {
    }

    override fun setPlaybackSpeed(value: Float) {
        // Zero and negative speeds are ignored, leaving the previous value in place.
        if (value <= 0f) return

        currentPlaybackSpeed = value

        castMessagingService.logEvent("setPlaybackSpeed", value)
    }

    override val droppedVideoFrames: Int
        get() = playerState.droppedFrames

    override val playbackSpeed: Float
        get() = currentPlaybackSpeed

    override val isLive: Boolean
        get() = playerState.isLive

    /**
     * Nothing happens without a connected session, and pause is not sent when the remote client
     * already reports being paused.
     */
    override fun pause() = HandlerUtils.postOrRun(mainHandler) {
        castContext.getConnectedCastSession()
            ?.remoteMediaClient
            ?.takeIf { !it.isPaused }
            ?.pause()
    }

    /**
     * Likewise, play is only sent when a session is connected and the remote client is not already
     * playing.
     */
    override fun play() = HandlerUtils.postOrRun(mainHandler) {
        castContext.getConnectedCastSession()
            ?.remoteMediaClient
            ?.takeIf { !it.isPlaying }
            ?.play()
    }

    override fun seek(time: Double) {
        // Seeking is ignored for live content, as reported by the last receiver snapshot.
        if (isLive) return

        HandlerUtils.postOrRun(mainHandler) {
            // Negative times are clamped to 0 before secondsToLong converts them, so seek(-3.5)
            // seeks to position 0.
            castContext.getConnectedCastSession()
                ?.remoteMediaClient
                ?.seek(
                    MediaSeekOptions.Builder()
                        .setPosition(maxOf(time, 0.0).secondsToLong())
                        .build(),
                )
        }
    }

    override fun seekToSource(to: InternalSource, time: Double) =
        castMessagingService.setSourceDuration(to, time)

    /**
     * Both ignore emitEvent and delegate to timeShift and seek respectively.
     */
    override fun seekByOffset(offset: Double, emitEvent: Boolean) = timeShift(offset)

    override fun seekAbsolute(time: Double, emitEvent: Boolean) = seek(time)

    override fun timeShift(offset: Double) {
        castMessagingService.logEvent("timeShift", offset)
    }

    override fun seekWithMode(seekMode: SeekMode) {
    }

    private fun castStarted(event: PlayerEvent.CastStarted) {
        resetPlaybackSpeed()
    }

    /**
     * Only the first matching branch runs, checked in the order ended, playing, paused, and each
     * fires on a false-to-true edge against the previous snapshot; for example, a snapshot with
     * hasEnded and isPlaying both newly true dispatches only Finished.
     */
    private fun syncRemotePlayerState(event: PrivateCastEvent.PlayerState) {
        // Captured before any dispatch so that the event checks below see the state prior to this
        // snapshot.
        val wasActive = playbackState.isPlaybackActive()
        val lastState = playerState
        // Replaced before the when block, so the getters read the new snapshot from here on.
        playerState = event.playerState

        when {
            playerState.hasEnded && !lastState.hasEnded ->
                store.dispatch(UpdatePlayback(PlaybackState.Finished))

            // Play and then Playing are dispatched in sequence, with the Play event emitted
            // between them.
            playerState.isPlaying && !lastState.isPlaying -> {
                store.dispatch(UpdatePlayback(PlaybackState.Play))
                // Only emit the play event if playback was not already active.
                if (!wasActive) {
                    eventEmitter.emit(PlayerEvent.Play(event.playerState.currentTime))
                }
                store.dispatch(UpdatePlayback(PlaybackState.Playing))
            }

            playerState.isPaused && !lastState.isPaused -> {
                store.dispatch(UpdatePlayback(PlaybackState.Paused))
                // Only emit the pause events if playback was active before.
                if (wasActive) {
                    eventEmitter.emit(PlayerEvent.Paused(event.playerState.currentTime))
                    eventEmitter.emit(PlayerEvent.CastPaused())
                }
            }
        }
    }

    private fun resetPlaybackSpeed() {
        currentPlaybackSpeed = 1f
    }
}
