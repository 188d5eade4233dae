/*
 * Implements the VR API with no behaviour: every getter returns null, 0.0 or false, and every
 * setter and moveViewingDirection discards its argument.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import javax.inject.Inject

/**
 * Because nothing is stored, a value set here is never read back; for example, setStereo(true)
 * followed by isStereo() still gives false, and no event is emitted.
 */
internal class NoOpVrApi @Inject constructor() : VrApi {
    override fun getGyroscopicOrientationProvider(): OrientationProvider? = null
    override fun getTouchOrientationProvider(): OrientationProvider? = null
    override fun getViewingDirection(): ViewingDirection? = null
    /**
     * The interval and threshold read as 0.0 rather than null, because their return type is a
     * non-null Double.
     */
    override fun getViewingDirectionChangeEventInterval(): Double = 0.0
    override fun getViewingDirectionChangeThreshold(): Double = 0.0
    override fun isGyroscopeEnabled(): Boolean = false
    override fun isStereo(): Boolean = false
    override fun isTouchControlEnabled(): Boolean = false
    override fun moveViewingDirection(direction: Vector3) {}
    override fun setGyroscopeEnabled(value: Boolean) {}
    override fun setGyroscopicOrientationProvider(value: OrientationProvider?) {}
    override fun setStereo(value: Boolean) {}
    override fun setTouchControlEnabled(value: Boolean) {}
    override fun setTouchOrientationProvider(value: OrientationProvider?) {}
    override fun setViewingDirection(value: ViewingDirection?) {}
    override fun setViewingDirectionChangeEventInterval(value: Double) {}
    override fun setViewingDirectionChangeThreshold(value: Double) {}
    override fun setVrRenderer(renderer: VrRenderer?) {}
}
