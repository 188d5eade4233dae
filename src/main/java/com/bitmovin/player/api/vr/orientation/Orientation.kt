/*
 * Value types for orientation: a viewing direction, a three-component vector, and the interface of
 * a direction provider that can be switched on and off.
 */
package com.bitmovin.player.api.vr.orientation

/**
 * A viewing direction in degrees.
 */
data class ViewingDirection(val pitch: Double, val roll: Double, val yaw: Double)

data class Vector3(val phi: Double, val x: Double, val y: Double)

interface OrientationProvider {
    val viewingDirection: ViewingDirection?
    val isEnabled: Boolean

    fun enable()
    fun disable()
}
