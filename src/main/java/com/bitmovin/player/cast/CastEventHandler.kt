/*
 * Hands playback back and forth between the local player and a cast receiver, driven by emitter
 * events. Before casting, CastWaitingForDevice records whether local playback was running and
 * pauses it. CastStarted then gives the remote loader the whole source list, the speed, that flag
 * and a start position. When the session-ending event arrives, local playback restarts if it is
 * idle and ready, and jumps to the remote position. The constructor subscribes all four handlers,
 * so release must be called to remove them.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.events.StatelessEvent
import com.bitmovin.player.playback.ReadyState
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.playlist2.Playlist as InternalPlaylist
import com.bitmovin.player.source.FeatureModule
import com.bitmovin.player.source.PlaybackService
import com.bitmovin.player.source.RemotePlayer
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject

internal class CastEventHandler @Inject constructor(
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider,
    private val playlist: InternalPlaylist,
    private val localPlaybackService: PlaybackService,
    private val localPlayer: FeatureModule,
    private val remoteSourceLoader: CastQueueController,
    private val remotePlayer: RemotePlayer,
) {

    /**
     * Captured while waiting for a device and passed to the remote loader, so it knows whether
     * local playback was running.
     */
    private var wasPlayingBeforeCast = false
    /**
     * Set by the first Playing event and never reset here, so every later cast starts from the
     * current local time.
     */
    private var hasStartedPlayback = false

    init {
        eventEmitter.on(PlayerEvent.Playing::class, ::handlePlaying)
        // The session-ending signal (EmptyEvent) is subscribed, not registered with on(), so release()
        // has to remove it with unsubscribe() rather than off().
        eventEmitter.subscribeTo(StatelessEvent.EmptyEvent::class, ::onCastStopping)
        eventEmitter.on(PlayerEvent.CastStarted::class, ::handleCastStarted)
        eventEmitter.on(PlayerEvent.CastWaitingForDevice::class, ::handleCastWaitingForDevice)
    }

    fun release() {
        eventEmitter.off(::handlePlaying)
        eventEmitter.off(::handleCastStarted)
        eventEmitter.off(::handleCastWaitingForDevice)
        eventEmitter.unsubscribe(::onCastStopping)
    }

    private fun onCastStopping(event: StatelessEvent.EmptyEvent) {
        val state = store.state
        // Restart local playback only when it is idle but ready; play() is skipped while loading
        // or already active.
        if (!state.playbackState.value.isPlaybackActive() &&
            state.readyState.value == ReadyState.Ready
        ) {
            localPlaybackService.play()
        }

        // Live streams resume at the remote time-shift offset. VOD resumes at the remote current
        // time, through the playlist when a source is active.
        val currentSource = sourceProvider.activeSource
        if (currentSource == null) {
            if (remotePlayer.isLive) {
                localPlayer.timeShift(remotePlayer.timeShift)
            } else {
                localPlayer.seek(remotePlayer.currentTime)
            }
        } else {
            if (remotePlayer.isLive) {
                localPlayer.timeShift(remotePlayer.timeShift)
            } else {
                playlist.seek(currentSource, remotePlayer.currentTime)
            }
        }
    }

    private fun handleCastStarted(event: PlayerEvent.CastStarted) {
        val source = sourceProvider.activeSource
        val playlistConfig = PlaylistConfig(sourceProvider.sources)
        val playbackSpeed = localPlayer.playbackSpeed
        // Before any playback, the source's configured offset is used only if it is measured from
        // the timeline start; otherwise it is null.
        val startOffset = if (hasStartedPlayback) {
            localPlayer.currentTime
        } else {
            source?.config?.options?.getCastStartOffset()
        }
        remoteSourceLoader.loadPlaylist(
            playlistConfig,
            playbackSpeed.toDouble(),
            wasPlayingBeforeCast,
            startOffset = startOffset,
        )
    }

    private fun handleCastWaitingForDevice(event: PlayerEvent.CastWaitingForDevice) {
        wasPlayingBeforeCast = localPlayer.isPlaying
        localPlaybackService.pause()
    }

    private fun handlePlaying(event: PlayerEvent.Playing) {
        hasStartedPlayback = true
    }
}
