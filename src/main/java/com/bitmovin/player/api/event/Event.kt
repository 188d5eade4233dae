/*
 * Defines the event base type with its emission time, the contract for adding and removing
 * listeners, and the Java and reified Kotlin entry points to that contract. The Java interface and
 * the extension functions all cast their receiver to EventEmitter<Event> and forward to its on or
 * off. Any class implementing JavaEventEmitter must therefore also be an EventEmitter, or those
 * calls throw ClassCastException.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import kotlin.reflect.KClass

/**
 * Base of all player and source events. [timestamp]: when it was emitted, in milliseconds since the
 * epoch.
 */
abstract class Event {
    /**
     * Set when the event object is built; it is a var, so it can be overwritten later.
     */
    var timestamp: Long = System.currentTimeMillis()
}

/**
 * Registers and removes listeners for events of type [T] and its subtypes. Listeners added with
 * [onExternal] and [once] are the app's; the others are the player's own, which emit filters may hold back.
 */
interface EventEmitter<T : Event> {
    fun <E : T> on(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : T> onExternal(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : T> next(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : T> once(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : T> off(eventClass: KClass<E>, action: (E) -> Unit)
    /**
     * Takes no event class, so the match is made on the action object alone.
     */
    fun <E : T> off(action: (E) -> Unit)
}

/**
 * [EventListener] forms of [EventEmitter.on] and [EventEmitter.off].
 */
interface JavaEventEmitter {
    /**
     * The listener is passed on unchanged as the Kotlin function, because EventListener is a
     * Function1. The same object given to off later is therefore the one that was registered.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>) =
        (this as EventEmitter<Event>).on(eventClass.kotlin, eventListener)

    @Suppress("UNCHECKED_CAST")
    fun <E : Event> off(eventListener: EventListener<in E>) = (this as EventEmitter<Event>).off(eventListener)
}

/**
 * The reified type parameter gives the class, so callers write player.on<PlayerEvent.Ready> { }
 * without passing it.
 */
inline fun <reified E : Event> Player.on(noinline action: (E) -> Unit) = on(E::class, action)

inline fun <reified E : SourceEvent> Source.on(noinline action: (E) -> Unit) = on(E::class, action)

/**
 * For an emitter of unknown event type; E is not checked against the emitter's real bound.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified E : Event> EventEmitter<*>.on(noinline action: (E) -> Unit) =
    (this as EventEmitter<Event>).on(E::class, action)
