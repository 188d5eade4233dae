/*
 * Adds arithmetic helpers that build new ViewingDirection values from per-axis angle offsets,
 * leaving the receiver untouched.
 */
@file:JvmName("ViewingDirectionKt")

package com.bitmovin.player.vr

import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection

/**
 * Maps y to pitch, phi to roll and x to yaw, each scaled by factor; pitch 10 with y 4 and factor
 * 0.5 gives pitch 12.
 */
internal fun ViewingDirection.plusScaled(other: Vector3, factor: Double) = ViewingDirection(
    pitch + other.y * factor,
    roll + other.phi * factor,
    yaw + other.x * factor,
)

internal operator fun ViewingDirection.plus(other: ViewingDirection): ViewingDirection = ViewingDirection(
    pitch + other.pitch,
    roll + other.roll,
    yaw + other.yaw,
)

internal fun ViewingDirection.plusAngles(pitch: Double, roll: Double, yaw: Double): ViewingDirection =
    ViewingDirection(
        pitch + this.pitch,
        roll + this.roll,
        yaw + this.yaw,
    )

internal fun ViewingDirection.copy(): ViewingDirection = ViewingDirection(pitch, roll, yaw)
