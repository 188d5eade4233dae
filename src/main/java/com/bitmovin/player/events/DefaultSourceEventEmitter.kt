/*
 * Dispatches source events to its own subscribers, then forwards them to the player emitter while
 * the source is active. setSource and attachEmitter must both run before the first emit, since the
 * lateinit fields otherwise throw.
 */
package com.bitmovin.player.events

import android.os.Handler
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.source.InternalSource

class DefaultSourceEventEmitter(mainHandler: Handler) :
    EventDispatcher<SourceEvent, TimestampedEvent>(mainHandler),
    EmitterAttachable {
    private lateinit var source: InternalSource
    private lateinit var playerEventEmitter: PlayerEventEmitter

    override fun attachEmitter(playerEventEmitter: PlayerEventEmitter) {
        this.playerEventEmitter = playerEventEmitter
    }

    internal fun setSource(source: InternalSource) {
        this.source = source
    }

    override fun <E : SourceEvent> emit(event: E) {
        dispatch(event)
        if (source.isActive) {
            playerEventEmitter.emit(event)
        }
    }
}
