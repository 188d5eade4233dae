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
    /**
     * The local API is used unless a remote player exists and casting is on; a null remote control
     * counts as not casting.
     */
    private fun selectVrApi(): VrApi {
        return if (remotePlayer == null || remoteControlApi?.isCasting != true) {
            localPlayer.vrApi
        } else {
            remotePlayer.vrApi
        }
    }

    /**
     * The local API always runs the block; the remote one runs too only while casting and only if
     * it has a VR API.
     */
    private fun runOnActiveVrApi(block: (api: VrApi) -> Unit) {
        if (remotePlayer != null && remoteControlApi?.isCasting == true) {
            remotePlayer.vrApi?.let(block)
        }
        block(localPlayer.vrApi)
    }

    /**
     * Runs on the remote API whenever it exists, even without casting, so these settings are
     * already in place when casting starts.
     */
    private fun runOnAllVrApis(block: (api: VrApi) -> Unit) {
        remotePlayer?.vrApi?.let(block)
        block(localPlayer.vrApi)
    }

    override var gyroscopicOrientationProvider: OrientationProvider?
        get() = selectVrApi().gyroscopicOrientationProvider
        set(value) = runOnAllVrApis {
            it.gyroscopicOrientationProvider = value
        }
    override var touchOrientationProvider: OrientationProvider?
        get() = selectVrApi().touchOrientationProvider
        set(value) = runOnAllVrApis {
            it.touchOrientationProvider = value
        }
    /**
     * Viewing direction goes only to the active player(s), not to an idle remote one.
     */
    override var viewingDirection: ViewingDirection?
        get() = selectVrApi().viewingDirection
        set(value) = runOnActiveVrApi {
            it.viewingDirection = value
        }
    override var viewingDirectionChangeEventInterval: Double
        get() = selectVrApi().viewingDirectionChangeEventInterval
        set(value) = runOnAllVrApis {
            it.viewingDirectionChangeEventInterval = value
        }
    override var viewingDirectionChangeThreshold: Double
        get() = selectVrApi().viewingDirectionChangeThreshold
        set(value) = runOnAllVrApis {
            it.viewingDirectionChangeThreshold = value
        }
    override var isGyroscopeEnabled: Boolean
        get() = selectVrApi().isGyroscopeEnabled
        set(value) = runOnAllVrApis {
            it.isGyroscopeEnabled = value
        }
    /**
     * Stereo mode is set only on the active player(s), like the viewing direction.
     */
    override var isStereo: Boolean
        get() = selectVrApi().isStereo
        set(value) = runOnActiveVrApi {
            it.isStereo = value
        }
    override var isTouchControlEnabled: Boolean
        get() = selectVrApi().isTouchControlEnabled
        set(value) = runOnAllVrApis {
            it.isTouchControlEnabled = value
        }

    override fun moveViewingDirection(direction: Vector3) {
        runOnActiveVrApi { it.moveViewingDirection(direction) }
    }

    /**
     * The renderer is handed to every player, so whichever one becomes active can draw.
     */
    override fun setVrRenderer(renderer: VrRenderer?) {
        runOnAllVrApis { it.setVrRenderer(renderer) }
    }
}
