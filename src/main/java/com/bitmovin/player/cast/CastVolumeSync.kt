/*
 * Keeps volume and mute in step, in both directions, between the store's remote volume and the
 * connected Cast session. Each time the connection state becomes Connected, it adds a Cast
 * listener to the session and pulls the session's volume and mute into the store; later volume
 * callbacks from the session take the same path. Changes to the store's remote volume go the other
 * way, into setVolume and setMute. Both collections run in one scope; dispose cancels that scope
 * and removes the listener from the session connected at that moment.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.state.Volume
import com.bitmovin.player.store.SettingsAction
import com.bitmovin.player.store.VolumeStateStore
import com.bitmovin.player.di.singletons.ScopeProvider
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CastVolumeSync @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: VolumeStateStore,
    private val eventEmitter: PlayerEventEmitter,
    private val castContext: CastContext,
) : Disposable {
    private var lastVolume: Volume? = null
    /**
     * Holds the session mute flag as syncMuteState last saw it, so Muted and Unmuted are emitted
     * only when that flag flips between syncs.
     */
    private var castMuted: Boolean = false
    private val scope = scopeProvider.createScope()
    private val castListener = object : Cast.Listener() {
        override fun onVolumeChanged() {
            syncWithCastSession()
        }
    }

    init {
        // Listen for cast connection to add cast listener
        ConnectedStateFlow(store.getVolumeStore().connectionState.state())
            .onEach {
                // This runs on every Connected emission, and each one adds the listener to the
                // session connected at that time.
                castContext.getConnectedCastSession()?.addCastListener(castListener)

                // Sync initial state
                syncWithCastSession()
            }.launchIn(scope)

        // Listen for Store volume changes to process those changes
        store.getVolumeStore().remoteVolume.state().onEach {
            processVolumeChange(it)
        }.launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
        castContext.getConnectedCastSession()?.removeCastListener(castListener)
    }

    private fun syncWithCastSession() {
        castContext.getConnectedCastSession()?.let { castSession ->
            val volumeInStore = store.getVolumeStore().remoteVolume.value
            syncVolumeToStore(castSession, volumeInStore)
            syncMuteState(castSession, volumeInStore)
        }
    }

    private fun syncVolumeToStore(castSession: CastSession, volumeInStore: Volume) {
        // A volume is dispatched only when the session's integer volume differs from the store's,
        // so an unchanged volume leaves the store untouched.
        if (volumeInStore.value != castSession.getIntegerVolume()) {
            store.dispatch(SettingsAction.SetRemoteVolume(castSession.getIntegerVolume()))
        }
    }

    private fun syncMuteState(castSession: CastSession, volumeInStore: Volume) {
        val previousCastMuted = castMuted
        castMuted = castSession.isMute
        // The store is corrected only when its mute flag disagrees with the session, while the
        // events below depend only on the session flag changing since the previous sync.
        if (volumeInStore.isMuted != castSession.isMute) {
            // Stop mutes and Pause unmutes the remote volume, the one volumeInStore holds.
            if (castSession.isMute) {
                store.dispatch(SettingsAction.Stop)
            } else {
                store.dispatch(SettingsAction.Pause)
            }
        }

        // For example, if the first sync finds the session muted, previous is false and castMuted
        // is true, so Muted is emitted even when the store was already muted.
        if (castMuted != previousCastMuted) {
            if (castMuted) {
                eventEmitter.emit(PlayerEvent.Muted())
            } else {
                eventEmitter.emit(PlayerEvent.Unmuted())
            }
        }
    }

    private fun processVolumeChange(volume: Volume) {
        castContext.getConnectedCastSession()?.let { castSession ->
            if (castSession.getIntegerVolume() != volume.value) {
                // Sent only when the integer volumes differ, so a store value of 40 is sent as
                // 0.4. An IOException from either request is caught here, so the store collection
                // keeps running after a failed send.
                try {
                    // volume is a value between 0 and 100,
                    // and needs to be rescaled to a range of 0.0 -> 1.0
                    castSession.setVolume(volume.value / 100.0)
                } catch (ignored: IOException) { }
            }

            if (castSession.isMute != volume.isMuted) {
                try {
                    castSession.setMute(volume.isMuted)
                } catch (ignored: IOException) { }
            }

            lastVolume = volume
        }
    }
}
