/*
 * A source event emitter that can be handed a player event emitter through attachEmitter.
 */
package com.bitmovin.player.events

internal interface EmitterAttachable : SourceEventEmitter {
    fun attachEmitter(playerEventEmitter: PlayerEventEmitter)
}
