/*
 * Routes the public VR API to a ViewingDirectionController for orientation, gyroscope and touch
 * state, and to a VrRendererHolder for the renderer. Stereo mode is the only value kept here, in
 * an observable delegate that sends a VrStereoChanged event through the player event emitter.
 * Boolean setters for gyroscope and touch become explicit enable or disable calls on the
 * controller rather than a stored flag.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.vr2.ViewingDirectionController
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class VrApiImpl @Inject constructor(
    private val eventEmitter: PlayerEventEmitter,
    private val orientationHandler: ViewingDirectionController,
    private val vrRendererHolder: VrRendererHolder,
) : VrApi {
    /**
     * Starts false; the initial value is set without calling afterChange, so construction emits no
     * event.
     */
    private var stereoDelegate: Boolean by StereoProperty(false)

    override fun getGyroscopicOrientationProvider() = orientationHandler.gyroscopicOrientationProvider
    override fun getTouchOrientationProvider() = orientationHandler.touchOrientationProvider
    override fun getViewingDirection() = orientationHandler.viewingDirection
    override fun getViewingDirectionChangeEventInterval() = orientationHandler.viewingDirectionChangeEventInterval
    override fun getViewingDirectionChangeThreshold() = orientationHandler.viewingDirectionChangeThreshold
    override fun isGyroscopeEnabled() = orientationHandler.isGyroscopeEnabled
    override fun isStereo() = stereoDelegate
    override fun isTouchControlEnabled() = orientationHandler.isTouchControlEnabled
    override fun moveViewingDirection(direction: Vector3) = orientationHandler.moveViewingDirection(direction)

    /**
     * The getter reads isGyroscopeEnabled from the controller, so what it reports depends on what
     * the enable or disable call did there.
     */
    override fun setGyroscopeEnabled(value: Boolean) {
        when (value) {
            true -> orientationHandler.enableGyroscope()
            false -> orientationHandler.disableGyroscope()
        }
    }

    override fun setGyroscopicOrientationProvider(value: OrientationProvider?) {
        orientationHandler.gyroscopicOrientationProvider = value
    }

    override fun setStereo(value: Boolean) {
        stereoDelegate = value
    }

    override fun setTouchControlEnabled(value: Boolean) {
        when (value) {
            true -> orientationHandler.enableTouchControl()
            false -> orientationHandler.disableTouchControl()
        }
    }

    override fun setTouchOrientationProvider(value: OrientationProvider?) {
        orientationHandler.touchOrientationProvider = value
    }

    override fun setViewingDirection(value: ViewingDirection?) {
        orientationHandler.viewingDirection = value
    }

    override fun setViewingDirectionChangeEventInterval(value: Double) {
        orientationHandler.viewingDirectionChangeEventInterval = value
    }

    override fun setViewingDirectionChangeThreshold(value: Double) {
        orientationHandler.viewingDirectionChangeThreshold = value
    }

    /**
     * A null renderer is skipped, so this call can replace the held renderer but never clear it.
     */
    override fun setVrRenderer(renderer: VrRenderer?) {
        renderer?.let { vrRendererHolder.setRenderer(it) }
    }

    // Emits a stereo change event only when the value actually changes
    private inner class StereoProperty(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
        /**
         * afterChange runs on every assignment, so calling setStereo(true) twice emits one event;
         * the value is already stored when the event fires, so a handler calling isStereo sees
         * newValue.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                eventEmitter.emit(PlayerEvent.VrStereoChanged(newValue))
            }
        }
    }
}
