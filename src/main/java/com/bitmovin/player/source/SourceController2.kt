/*
 * Applies the locally stored volume to the engine and emits Muted or Unmuted when the mute flag
 * flips. It collects localVolume in a scope from ScopeProvider, and dispose cancels that
 * collection.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.state.Volume
import com.bitmovin.player.store.VolumeStateStore
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class SourceController2 @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: VolumeStateStore,
    private val eventEmitter: PlayerEventEmitter,
    private val exoPlayer: PlayerFacade,
) : Disposable {

    /**
     * Null until the first value, and both safe-call comparisons below are false for null, so the
     * first value never emits Muted or Unmuted.
     */
    private var currentVolume: Volume? = null
    private val scope: CoroutineScope = scopeProvider.createScope()

    init {
        store.getVolumeStore().localVolume.state()
            .onEach(::processVolumeChange)
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun processVolumeChange(volume: Volume) {
        if (volume.isMuted) {
            // The engine is silenced but the stored value is kept in the Volume, so unmuting
            // restores the earlier level.
            exoPlayer.setVolume(0f)
            if (currentVolume?.isMuted == false) {
                eventEmitter.emit(PlayerEvent.Muted())
            }
        } else {
            // Maps a 0 to 100 value onto the engine's scale, e.g. 50 gives 0.5f and 100 gives
            // 1.0f.
            exoPlayer.setVolume(volume.value / 100.0f)
            if (currentVolume?.isMuted == true) {
                eventEmitter.emit(PlayerEvent.Unmuted())
            }
        }

        currentVolume = volume
    }
}
