/*
 * Holds the current VR renderer and reports each replacement to an optional callback with the old
 * and the new renderer.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.api.vr.VrRenderer
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class VrRendererHolder @Inject constructor(renderer: VrRenderer?) {
    private var rendererDelegate by RendererObserver(renderer)

    /**
     * Fires on every setRenderer call, even with the same renderer, but not for the constructor
     * value; assign it before setting a renderer, or earlier changes are missed.
     */
    var onRendererChanged: ((VrRenderer?, VrRenderer?) -> Unit)? = null

    val renderer: VrRenderer?
        get() = rendererDelegate

    fun setRenderer(renderer: VrRenderer?) {
        rendererDelegate = renderer
    }

    private inner class RendererObserver(initialValue: VrRenderer?) : ObservableProperty<VrRenderer?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: VrRenderer?, newValue: VrRenderer?) {
            onRendererChanged?.invoke(oldValue, newValue)
        }
    }
}
