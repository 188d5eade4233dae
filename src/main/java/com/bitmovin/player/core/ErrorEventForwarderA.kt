package com.bitmovin.player.core

import com.bitmovin.player.api.deficiency.ErrorEvent

// Forwards error events to the player's postError handler
internal class ErrorEventForwarderA(private val player: DefaultPlayer) : (ErrorEvent) -> Unit {
    /**
     * Delegates every error unchanged to the player; holds no state of its own.
     */
    override fun invoke(event: ErrorEvent) {
        player.postError(event)
    }
}
