package com.bitmovin.player.events

import kotlin.reflect.KClass

/**
 * The Java-style listener methods delegate to the Kotlin lambda versions.
 */
interface EventSubscriber<T : TimestampedEvent> {
    /**
     * Subscribes to all events of type [TimestampedEvent].
     *
     * @param callback Callback handler for all events of type [TimestampedEvent]
     */
    fun <E : T> addListener(callback: EventCallback<E>) {
        // A new method reference is built on every call; bound references to the same callback
        // compare equal, so removeListener finds it.
        subscribe(callback::onEvent)
    }

    /**
     * Subscribes to events of the given [eventClass] and notifies the [callback] when such an event occurs.
     *
     * @param eventClass The event [Class].
     * @param callback Callback handler
     */
    fun <E : T> addTypedListener(eventClass: Class<E>, callback: EventCallback<E>) {
        // Converts the Java Class to KClass so Java callers share the Kotlin path.
        subscribeTo(eventClass.kotlin, callback::onEvent)
    }

    /**
     * Subscribes to events of the given [eventClass] and notifies the [action] when such an event occurs.
     *
     * @param eventClass The event [KClass].
     * @param action Callback handler
     */
    fun <E : T> subscribeTo(eventClass: KClass<E>, action: (E) -> Unit)

    /**
     * Subscribes to events and notifies the [action] when such an event occurs.
     *
     * @param action callback
     */
    fun <E : T> subscribe(action: (E) -> Unit)

    /**
     * Removes the [action] from every subscription made through [subscribeTo] or [subscribe].
     */
    fun <E : T> unsubscribe(action: (E) -> Unit)

    /**
     * Removes a [callback] added through [addListener] or [addTypedListener].
     */
    fun <E : T> removeListener(callback: EventCallback<E>) {
        unsubscribe(callback::onEvent)
    }
}
