/*
 * Forwards VR API calls to a local player and, where casting applies, to a remote one. Getters
 * read from the single API chosen by selectVrApi. Setters use one of two fan-out helpers.
 * Orientation providers, gyroscope, touch control, event interval, threshold and renderer are
 * pushed to every available API. Viewing direction, stereo and direction moves reach the remote
 * API only while casting. Both helpers write the local API last and in every case, so local state
 * is kept regardless of cast state.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.cast.CastRemoteControl
import com.bitmovin.player.source.FeatureModule
import com.bitmovin.player.source.RemotePlayer

/**
 * Implementation of the [VrApi] that delegates the methods to the correct [VrApi] (local or remote)
 * based on whether casting is active or not.
 */
internal class VrApiRouter(
    private val localPlayer: FeatureModule,
    private val remotePlayer: RemotePlayer?,
    private val remoteControlApi: CastRemoteControl?,
) : VrApi {
    private fun selectVrApi(): VrApi {
        // For example, with a remote player present but a null cast control, isCasting != true
        // holds, so the local API is used.
        return if (remotePlayer == null || remoteControlApi?.isCasting != true) {
            localPlayer.vrApi
        } else {
            remotePlayer.vrApi
        }
    }

    /**
     * Writes to the remote API, if it has one, only while casting, then to the local API
     * unconditionally.
     */
    private fun runOnActiveVrApi(block: (api: VrApi) -> Unit) {
        if (remotePlayer != null && remoteControlApi?.isCasting == true) {
            remotePlayer.vrApi?.let(block)
        }
        block(localPlayer.vrApi)
    }

    /**
     * Writes to the remote API whenever a remote player with a VR API exists, even when not
     * casting, so the value is already in place if casting starts.
     */
    private fun runOnAllVrApis(block: (api: VrApi) -> Unit) {
        remotePlayer?.vrApi?.let(block)
        block(localPlayer.vrApi)
    }

    override fun getGyroscopicOrientationProvider(): OrientationProvider? =
        selectVrApi().gyroscopicOrientationProvider
    override fun setGyroscopicOrientationProvider(value: OrientationProvider?) = runOnAllVrApis {
            it.gyroscopicOrientationProvider = value
        }
    override fun getTouchOrientationProvider(): OrientationProvider? =
        selectVrApi().touchOrientationProvider
    override fun setTouchOrientationProvider(value: OrientationProvider?) = runOnAllVrApis {
            it.touchOrientationProvider = value
        }
    override fun getViewingDirection(): ViewingDirection? =
        selectVrApi().viewingDirection
    /**
     * Viewing direction goes through runOnActiveVrApi, so a remote player that is not casting
     * keeps its own direction.
     */
    override fun setViewingDirection(value: ViewingDirection?) = runOnActiveVrApi {
            it.viewingDirection = value
        }
    override fun getViewingDirectionChangeEventInterval(): Double =
        selectVrApi().viewingDirectionChangeEventInterval
    override fun setViewingDirectionChangeEventInterval(value: Double) = runOnAllVrApis {
            it.viewingDirectionChangeEventInterval = value
        }
    override fun getViewingDirectionChangeThreshold(): Double =
        selectVrApi().viewingDirectionChangeThreshold
    override fun setViewingDirectionChangeThreshold(value: Double) = runOnAllVrApis {
            it.viewingDirectionChangeThreshold = value
        }
    override fun isGyroscopeEnabled(): Boolean =
        selectVrApi().isGyroscopeEnabled
    override fun setGyroscopeEnabled(value: Boolean) = runOnAllVrApis {
            it.isGyroscopeEnabled = value
        }
    override fun isStereo(): Boolean =
        selectVrApi().isStereo
    override fun setStereo(value: Boolean) = runOnActiveVrApi {
            it.isStereo = value
        }
    override fun isTouchControlEnabled(): Boolean =
        selectVrApi().isTouchControlEnabled
    override fun setTouchControlEnabled(value: Boolean) = runOnAllVrApis {
            it.isTouchControlEnabled = value
        }

    override fun moveViewingDirection(direction: Vector3) {
        runOnActiveVrApi { it.moveViewingDirection(direction) }
    }

    override fun setVrRenderer(renderer: VrRenderer?) {
        runOnAllVrApis { it.setVrRenderer(renderer) }
    }
}
