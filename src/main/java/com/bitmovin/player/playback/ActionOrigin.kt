/*
 * Marks whether a player action was started internally or publicly.
 */
package com.bitmovin.player.playback

enum class ActionOrigin {
    Internal,
    Public,
}
