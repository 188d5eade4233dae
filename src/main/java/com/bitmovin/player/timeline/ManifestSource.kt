/*
 * Keeps the store's playback time sampled from either a local or a remote time provider, chosen by
 * the volume store's connection state. A collector launched at construction switches loops on each
 * state change. Connected cancels the local loop and starts the remote one, Disconnected does the
 * reverse, and any other state leaves the running loop alone. reset dispatches one immediate
 * sample from the provider for the current state, and dispose cancels the whole scope, which ends
 * the collector and both loops.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.di.singletons.ScopeProvider
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ManifestSource @Inject constructor(
    scopeProvider: ScopeProvider,
    store: PlayerStateStore2,
    localPlaybackTimeProvider: PlaybackTimeProvider,
    remotePlaybackTimeProvider: PlaybackTimeProvider?,
) : PlaybackTimeTranslator {
    private val playbackStore = store
    private val localTimeProvider = localPlaybackTimeProvider
    private val remoteTimeProvider = remotePlaybackTimeProvider
    private val syncScope = scopeProvider.createScope()
    private var localSyncJob: Job? = null
    private var remoteSyncJob: Job? = null

    init {
        syncScope.launch {
            playbackStore.getVolumeStore().connectionState.state().collect { connectionState ->
                when (connectionState) {
                    ConnectionState.Connected -> {
                        localSyncJob?.cancel()
                        // The remote provider is dereferenced with !!, so it must be non-null
                        // whenever the state can reach Connected, or the loop throws
                        // NullPointerException.
                        remoteSyncJob = syncScope.launch { runRemoteSync() }
                    }

                    ConnectionState.Disconnected -> {
                        remoteSyncJob?.cancel()
                        localSyncJob = syncScope.launch { runLocalSync() }
                    }

                    else -> Unit
                }
            }
        }
    }

    override fun dispose() {
        // Cancelling the scope rather than only the two jobs also stops the connection-state
        // collector.
        syncScope.cancel()
    }

    override fun reset() {
        when (playbackStore.getVolumeStore().connectionState.value) {
            ConnectionState.Connected -> {
                playbackStore.dispatch(
                    PlaybackAction.SetPlaybackTime(remoteTimeProvider!!.currentTime),
                )
            }

            ConnectionState.Disconnected -> {
                playbackStore.dispatch(
                    PlaybackAction.SetPlaybackTime(localTimeProvider.currentTime),
                )
            }

            else -> Unit
        }
    }

    // Pushes the local playback time into the store every 25 ms while active.
    private suspend fun runLocalSync() {
        // The isActive check, with delay as a further cancellation point, lets a cancel from the
        // collector or from dispose end the loop.
        while (coroutineContext.isActive) {
            playbackStore.dispatch(
                PlaybackAction.SetPlaybackTime(localTimeProvider.currentTime),
            )
            delay(25L)
        }
    }

    // Pushes the remote playback time into the store every 25 ms while active.
    private suspend fun runRemoteSync() {
        while (coroutineContext.isActive) {
            playbackStore.dispatch(
                PlaybackAction.SetPlaybackTime(remoteTimeProvider!!.currentTime),
            )
            delay(25L)
        }
    }
}
