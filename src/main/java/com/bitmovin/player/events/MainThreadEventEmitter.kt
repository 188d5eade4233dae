/*
 * Player event emitter whose emit simply hands each event to the Handler-backed EventDispatcher's
 * dispatch.
 */
package com.bitmovin.player.events

import android.os.Handler
import com.bitmovin.player.api.event.Event
import javax.inject.Inject

open class MainThreadEventEmitter @Inject constructor(mainHandler: Handler) :
    EventDispatcher<Event, TimestampedEvent>(mainHandler),
    PlayerEventEmitter {
    override fun <E : Event> emit(event: E) {
        dispatch(event)
    }
}
