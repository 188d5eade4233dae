/*
 * Keeps a BufferLoadControl in step with values held in the state store's volume store, and
 * dispatches PlaybackAction.Ready once. The init block first pushes each current value into
 * loadControl directly. It then launches collectors on a scope from ScopeProvider, so that later
 * changes are applied as well. Loading stays enabled only while the connection state is neither
 * connecting nor connected. dispose cancels that scope, which stops every collector.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.exoplayer.BufferLoadControl
import com.bitmovin.player.playback.isReady
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.di.singletons.ScopeProvider
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

internal class BufferLoadController @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val loadControl: BufferLoadControl,
) : Disposable {
    // Declared before the init block so the observers below can use it.
    private val scope = scopeProvider.createScope()

    init {
        observeStoreState()
        observeBufferingState()
        observeBufferDurations()
        observeBufferLimits()
        loadControl.reset(true)
    }

    private fun observeStoreState() {
        scope.launch {
            // Dispatches the action once, for the first playback state that is ready.
            store.state.playbackState.state()
                .filter { it.isReady() }
                .take(1)
                .collect { store.dispatch(PlaybackAction.Ready) }
        }
    }

    private fun observeBufferingState() {
        // Applies the current value synchronously, so loadControl is configured even before the
        // launched collector runs; a connecting or connected state, for example, turns loading
        // off.
        loadControl.setLoadingEnabled(!store.getVolumeStore().connectionState.value.isConnectingOrConnected())
        scope.launch {
            store.getVolumeStore().connectionState.state().collect { loadControl.setLoadingEnabled(!it.isConnectingOrConnected()) }
        }
    }

    private fun observeBufferLimits() {
        // The startup threshold sets the buffer needed to begin playback, and the restart
        // threshold sets the buffer needed to resume after a rebuffer.
        loadControl.setBufferForPlaybackSeconds(store.getVolumeStore().startupThreshold.value)
        loadControl.setBufferForPlaybackAfterRebufferSeconds(
            store.getVolumeStore().restartThreshold.value,
        )

        // Each threshold gets its own coroutine, because a collect suspends for as long as its
        // flow keeps emitting and would block a second collect in the same coroutine.
        scope.launch {
            store.getVolumeStore().startupThreshold.state().collect {
                loadControl.setBufferForPlaybackSeconds(it)
            }
        }
        scope.launch {
            store.getVolumeStore().restartThreshold.state().collect {
                loadControl.setBufferForPlaybackAfterRebufferSeconds(it)
            }
        }
    }

    private fun observeBufferDurations() {
        // The forward target drives both limits with the same value, so a target of 30 gives
        // minimum = maximum = 30 seconds.
        loadControl.maxBufferSeconds = store.getVolumeStore().forwardTargetBufferLevel.value
        loadControl.setMinBufferSeconds(store.getVolumeStore().forwardTargetBufferLevel.value)

        loadControl.backBufferDurationSeconds = store.getVolumeStore().backwardTargetBufferLevel.value

        scope.launch {
            store.getVolumeStore().forwardTargetBufferLevel.state().collect {
                loadControl.maxBufferSeconds = it
                loadControl.setMinBufferSeconds(it)
            }
        }
        scope.launch {
            store.getVolumeStore().backwardTargetBufferLevel.state().collect {
                loadControl.backBufferDurationSeconds = it
            }
        }
    }

    /**
     * Cancelling the scope stops the collectors launched in init, and loadControl keeps its last
     * applied values.
     */
    override fun dispose() {
        scope.cancel()
    }
}
