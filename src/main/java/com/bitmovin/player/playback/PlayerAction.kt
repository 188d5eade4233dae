/*
 * Player actions: seeks between playhead positions, time shifts between numbers, and a reset.
 */
package com.bitmovin.player.playback

sealed class PlayerAction {
    data class Seek(
        val from: PlayheadPosition,
        val to: PlayheadPosition,
        val origin: ActionOrigin,
    ): PlayerAction()

    data class TimeShift(
        val from: Double,
        val to: Double,
        val origin: ActionOrigin,
    ): PlayerAction()

    object Reset : PlayerAction()
}
