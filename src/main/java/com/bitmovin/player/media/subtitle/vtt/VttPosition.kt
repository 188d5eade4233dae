/*
 * Sealed, so Auto and PositionValue are the only cases to handle.
 */
package com.bitmovin.player.media.subtitle.vtt

/**
 * The WebVTT `position` setting: "auto", or a percentage.
 */
sealed class VttPosition {
    object Auto : VttPosition()

    data class PositionValue(val number: Float) : VttPosition()
}
