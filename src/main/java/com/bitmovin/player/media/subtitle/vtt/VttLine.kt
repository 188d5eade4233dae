/*
 * Sealed, so a when over it needs only the Auto and LineValue cases.
 */
package com.bitmovin.player.media.subtitle.vtt

/**
 * The WebVTT `line` setting: "auto", or a number (a line number or a percentage).
 */
sealed class VttLine {
    object Auto : VttLine()

    data class LineValue(val number: Float) : VttLine()
}
