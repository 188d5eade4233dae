/*
 * Treats a cast player state as changed only when its current time or duration differs, ignoring
 * other fields.
 */
package com.bitmovin.player.timeline

import com.bitmovin.player.casting.PlayerState

internal fun PlayerState.isStateChanged(otherPlayerState: PlayerState?): Boolean {
    return isStateDifferent(thisState = this, playerState = otherPlayerState)
}

private fun isStateDifferent(thisState: PlayerState, playerState: PlayerState?): Boolean {
    // A null previous state makes the first comparison true.
    return playerState?.currentTime != thisState.currentTime ||
        playerState.duration != thisState.duration
}
