/*
 * Checks the emitter's listener rules by registering closures that append to `calls`, emitting
 * events and comparing the log with the expected order. JUnit builds a new instance for each test,
 * so every test starts with an empty emitter and log. The emitter's Handler is on the main looper,
 * and that is where a failing listener's error shows up.
 */
package com.bitmovin.player.events

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player's emitter (DefaultEventEmitter, as the graph builds it) and its listener rules. */
@RunWith(RobolectricTestRunner::class)
class EventDispatcherTest {
    private val emitter = DefaultEventEmitter(Handler(Looper.getMainLooper()))
    private val calls = mutableListOf<String>()

    @Test
    fun listenersRunUntilRemovedAndOneShotListenersOnce() {
        val on: (PlayerEvent.Seeked) -> Unit = { calls += "on" }
        val anywhere: (PlayerEvent) -> Unit = { calls += "anywhere" }
        emitter.on(PlayerEvent.Seeked::class, on)
        emitter.next(PlayerEvent.Seeked::class) { calls += "next" }
        emitter.once(PlayerEvent.Seeked::class) { calls += "once" }
        emitter.onExternal(PlayerEvent.Seeked::class) { calls += "external" }
        emitter.on(PlayerEvent.Seeked::class, anywhere)
        emitter.onExternal(PlayerEvent.TimeShifted::class, anywhere)

        emitter.emit(PlayerEvent.Seeked())
        // The registration order was on, next, once, external, anywhere. The log runs the on and
        // next listeners first, in their own order, then the once listener, then the onExternal
        // one.
        assertEquals(listOf("on", "next", "anywhere", "once", "external"), calls)

        calls.clear()
        emitter.off(PlayerEvent.Seeked::class, on)
        // Removing by function alone drops `anywhere` from both Seeked and TimeShifted. The next
        // and once listeners have already fired, so only the external listener is left.
        emitter.off(anywhere)
        emitter.emit(PlayerEvent.Seeked())
        emitter.emit(PlayerEvent.TimeShifted())
        assertEquals(listOf("external"), calls)
    }

    @Test
    fun filtersHoldBackInternalListenersOnly() {
        // A filter that returns false for a class holds that class's events back from internal
        // listeners.
        val filter: (kotlin.reflect.KClass<out com.bitmovin.player.api.event.Event>) -> Boolean = { it != PlayerEvent.Seeked::class }
        emitter.next(PlayerEvent.Seeked::class) { calls += "internal" }
        emitter.onExternal(PlayerEvent.Seeked::class) { calls += "external" }
        emitter.on(PlayerEvent.StallEnded::class) { calls += "other" }
        emitter.addFilter(filter)

        emitter.emit(PlayerEvent.Seeked())
        emitter.emit(PlayerEvent.StallEnded())
        emitter.removeFilter(filter)
        emitter.emit(PlayerEvent.Seeked())
        emitter.emit(PlayerEvent.Seeked())
        // The first Seeked is filtered, so only "external" runs, and StallEnded passes as "other".
        // After the filter is removed, the still-pending next listener runs once ("internal")
        // beside "external", and the last Seeked reaches only "external".
        assertEquals(listOf("external", "other", "internal", "external", "external"), calls)
    }

    @Test
    fun aFailingListenerDoesNotStopTheOthersAndItsErrorSurfacesOnTheMainThread() {
        emitter.on(PlayerEvent.Seeked::class) { throw IllegalStateException("listener failed") }
        emitter.on(PlayerEvent.Seeked::class) { calls += "second" }

        emitter.emit(PlayerEvent.Seeked())

        assertEquals(listOf("second"), calls)
        // The exception comes out of idling the main looper, with its message intact, after the
        // second listener has already run.
        val error = assertThrows(IllegalStateException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("listener failed", error.message)
    }

    @Test
    fun internalEventsReachTheirClassAndCatchAllSubscribersUntilUnsubscribed() {
        val callback = EventCallback<TimestampedEvent> { calls += "callback" }
        emitter.subscribeTo(StatelessEvent.EmptyEvent::class) { calls += "typed" }
        emitter.addListener(callback)

        emitter.emit(StatelessEvent.EmptyEvent)
        emitter.emit(TrackEvent.SourceLoaded("manifest"))
        emitter.removeListener(callback)
        emitter.emit(StatelessEvent.EmptyEvent)

        // EmptyEvent reaches the typed subscriber and then the catch-all callback, and
        // SourceLoaded reaches only the callback. After removeListener, the last EmptyEvent
        // reaches only the typed subscriber.
        assertEquals(listOf("typed", "callback", "callback", "typed"), calls)
    }
}
