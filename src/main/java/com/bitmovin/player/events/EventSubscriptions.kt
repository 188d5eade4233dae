/*
 * Lookup helpers over the subscription maps, which are keyed by event class. Public events map to
 * a SubscriptionHolder of internal and external lists, and timestamped events map to a plain list.
 * The helpers find which keys hold a given action so it can be removed, and they pick the
 * subscriptions to notify for an event. Lookups use the event's exact runtime class, and the
 * generic casts are unchecked.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * Keeps each key whose internal or external list holds a subscription with an equal action;
 * lambdas compare by identity, while bound references compare by receiver and function.
 */
internal fun <E : Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.eventSubscriptionsWithAction(
    action: (E) -> Unit,
): List<Pair<KClass<E>, SubscriptionHolder<E>>> = entries
    .filter { (_, holder) ->
        val holderWithAction = holder as SubscriptionHolder<E>
        holderWithAction.internalSubscriptions.any { it.action == action } ||
            holderWithAction.externalSubscriptions.any { it.action == action }
    }
    .map { (classKey, holder) -> (classKey as KClass<E>) to (holder as SubscriptionHolder<E>) }

internal fun <E : TimestampedEvent> Map<KClass<out TimestampedEvent>, List<PrivateSubscription<out TimestampedEvent>>>
    .timestampedSubscriptionsWithAction(
        action: (E) -> Unit,
    ): List<Pair<KClass<E>, List<PrivateSubscription<E>>>> = entries
        .filter { (_, subscriptions) ->
            val subscriptionsWithAction = subscriptions as List<PrivateSubscription<E>>
            subscriptionsWithAction.any { it.action == action }
        }
        .map { (classKey, subscriptions) ->
            (classKey as KClass<E>) to (subscriptions as List<PrivateSubscription<E>>)
        }

@Suppress("UNCHECKED_CAST")
private val <E : Event> E.kClass: KClass<E>
    @JvmName("eventKClass")
    get() = this::class as KClass<E>

@Suppress("UNCHECKED_CAST")
private val <E : TimestampedEvent> E.kClass: KClass<E>
    @JvmName("timestampedKClass")
    get() = this::class as KClass<E>

@get:JvmName("eventClassOf")
internal val Event.eventClass: KClass<out Event>
    get() = this.kClass

@JvmName("getSubscriptionHolder")
internal fun <E : Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.getSubscriptionHolder(
    eventClass: KClass<E>,
): SubscriptionHolder<E>? {
    val subscriptionHolder = this[eventClass] as? SubscriptionHolder<E>
    return subscriptionHolder
}

/**
 * A missing key gives an empty list rather than null.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("subscriberListsFor")
internal fun <E : TimestampedEvent> Map<KClass<out TimestampedEvent>, List<PrivateSubscription<out TimestampedEvent>>>
    .subscriberListsFor(
        eventClass: KClass<E>,
    ): List<PrivateSubscription<E>> = this[eventClass] as? List<PrivateSubscription<E>> ?: listOf()

@get:JvmName("timestampedClassOf")
internal val TimestampedEvent.timestampedClass: KClass<out TimestampedEvent>
    get() = this.kClass

/**
 * Matches the exact runtime class only, so a subscription stored under a superclass key is not
 * returned here.
 */
@JvmName("eventSubscribers")
internal fun <E : Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.eventSubscribers(
    event: E,
    filters: List<(KClass<out Event>) -> Boolean>,
): List<Subscription<E>> = when (val subHolder = getSubscriptionHolder(event.kClass)) {
    null -> listOf()
    else -> when (filters.all { it(event.kClass) }) {
        true -> subHolder.internalSubscriptions + subHolder.externalSubscriptions
        false -> subHolder.externalSubscriptions.toList()
    }
}
