/*
 * Joins public events of type T and internal timestamped events of type I, picked by each emit
 * overload's bound. Filters judge an event class, and eventSubscribers keeps internal
 * subscriptions only when all filters accept it.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.JavaEventEmitter
import kotlin.reflect.KClass

interface TypedEventEmitter<T : Event, I : TimestampedEvent> :
    EventEmitter<T>,
    EventSubscriber<I>,
    JavaEventEmitter {
    fun addFilter(filter: (KClass<out Event>) -> Boolean)

    fun removeFilter(filter: (KClass<out Event>) -> Boolean)

    fun <E : T> emit(event: E)

    fun <E : I> emit(event: E)

    fun <E : T> subscribe(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : T> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit)
}
