/*
 * Mirrors the player's local volume onto the ad player: each emitted Volume sets the level, then
 * mutes or unmutes to match. Collection runs in its own scope from construction until dispose
 * cancels it.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.state.Volume
import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AdVolumeSynchronizer @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val advertisingService: AdPlayback
) : Disposable {

    private val scope = scopeProvider.createScope()

    init {
        store.getVolumeStore().localVolume.state().onEach {
            processVolumeChange(it)
        }.launchIn(scope)
    }

    private fun processVolumeChange(volume: Volume) {
        // setVolume runs before mute or unmute in both branches, so the level is updated even
        // while muted.
        if (volume.isMuted) {
            advertisingService.setVolume(volume.value)
            advertisingService.mute()
        } else {
            advertisingService.setVolume(volume.value)
            advertisingService.unmute()
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
