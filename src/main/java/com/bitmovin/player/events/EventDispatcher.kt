package com.bitmovin.player.events

import android.os.Handler
import com.bitmovin.player.api.event.Event
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.reflect.KClass

/**
 * Base class to implement both Event and InternalEvent dispatching.
 */
abstract class EventDispatcher<EventBaseType : Event, InternalEventBaseType : TimestampedEvent>(
    private val mainHandler: Handler,
) : TypedEventEmitter<EventBaseType, InternalEventBaseType> {

    /**
     * Fair read-write locks: dispatch takes only a read lock, so several threads can dispatch at
     * once while add and remove wait their turn.
     */
    private val eventLock = ReentrantReadWriteLock(true)
    private val internalLock = ReentrantReadWriteLock(true)
    private val eventSubscriptions = HashMap<KClass<out Event>, SubscriptionHolder<out Event>>()
    /**
     * Values are replaced by new lists instead of being mutated, so a list taken during dispatch
     * stays valid after the lock is released.
     */
    private val internalSubscriptions =
        HashMap<KClass<out TimestampedEvent>, List<PrivateSubscription<out TimestampedEvent>>>()
    private val eventFilters: MutableList<(KClass<out Event>) -> Boolean> = mutableListOf()

    /**
     * Dispatch an InternalEvent.
     *
     * @param event the event
     */
    protected fun <E : InternalEventBaseType> dispatch(event: E) {
        // Only the lookup of subscribers runs under the lock; actions run after it is released, so
        // a listener may add or remove subscriptions without deadlocking.
        internalLock.read {
            internalSubscriptions.subscriberListsFor(event.timestampedClass as KClass<E>) +
                internalSubscriptions.subscriberListsFor(TimestampedEvent::class as KClass<E>)
        }.forEach {
            // The timestamp is set again before each listener, so each one sees the time of its
            // own call.
            event.timestamp = System.currentTimeMillis()
            it.runCatching {
                action(event)
                if (removeAfterExecution) {
                    // A one-shot subscription is removed only after its action returns normally;
                    // if the action throws, it stays registered.
                    removeInternalSubscription(event.timestampedClass as KClass<E>, this)
                }
            }.onFailure {
                // A listener failure is rethrown on the main thread, so one failing listener does
                // not stop the rest from being called.
                mainHandler.post {
                    // The cause is rethrown when present, which unwraps exceptions that only wrap
                    // the real error.
                    throw it.cause ?: it
                }
            }
        }
    }

    override fun <E : InternalEventBaseType> emit(event: E) {
        dispatch(event)
    }

    /**
     * Dispatch an Event.
     *
     * @param event the event
     */
    protected fun <E : EventBaseType> dispatch(event: E) {
        eventLock.read {
            // Event filters are applied here under the same read lock, so filters added later do
            // not affect a dispatch already under way.
            eventSubscriptions.eventSubscribers(event, eventFilters)
        }.forEach {
            event.timestamp = System.currentTimeMillis()
            it.runCatching {
                action(event)
                if (removeAfterExecution) {
                    removeSubscription(event.eventClass as KClass<E>, this)
                }
            }.onFailure {
                mainHandler.post {
                    // As for internal events, the failure surfaces on the main thread after the
                    // other listeners have run.
                    throw it.cause ?: it
                }
            }
        }
    }

    /**
     * Add a listener that will be automatically removed after it was called once.
     *
     * @param eventClass the class of the event to listen to
     * @param action function that will be called when the event is dispatched
     */
    override fun <E : EventBaseType> next(eventClass: KClass<E>, action: (E) -> Unit) {
        // Internal (non-external) listener called once and then removed.
        addSubscription(eventClass, Subscription(action, true), false)
    }

    /**
     * Add a listener.
     *
     * @param eventClass the class of the event to listen to
     * @param action function that will be called when the event is dispatched
     */
    override fun <E : EventBaseType> on(eventClass: KClass<E>, action: (E) -> Unit) {
        addSubscription(eventClass, Subscription(action), false)
    }

    /**
     * Add an external listener that will be automatically removed after it was called once.
     *
     * @param eventClass the class of the event to listen to
     * @param action function that will be called when the event is dispatched
     */
    override fun <E : EventBaseType> once(eventClass: KClass<E>, action: (E) -> Unit) {
        addSubscription(eventClass, Subscription(action, true), true)
    }

    /**
     * Add an external listener.
     *
     * @param eventClass the class of the event to listen to
     * @param action function that will be called when the event is dispatched
     */
    override fun <E : EventBaseType> onExternal(eventClass: KClass<E>, action: (E) -> Unit) {
        addSubscription(eventClass, Subscription(action), true)
    }

    /**
     * Remove a listener.
     *
     * @param eventClass the class of the event the listener was added for
     * @param action the listener to remove
     */
    override fun <E : EventBaseType> off(eventClass: KClass<E>, action: (E) -> Unit) {
        // Matching is by action equality, so every subscription of this class with the same lambda
        // instance is removed, external or not.
        removeSubscription(eventClass, Subscription(action))
    }

    override fun <E : EventBaseType> off(action: (E) -> Unit) {
        // Removes the action from every event class it is registered for.
        removeSubscriptionEverywhere(Subscription(action))
    }

    /**
     * Add a listener for an internal event.
     *
     * @param eventClass the class of the event to listen to
     * @param action function that will be called when the event is dispatched
     */
    override fun <E : InternalEventBaseType> subscribeTo(eventClass: KClass<E>, action: (E) -> Unit) {
        addInternalSubscription(eventClass, PrivateSubscription(action))
    }

    /**
     * Remove a listener for internal events from all event classes.
     *
     * @param action the listener to remove
     */
    override fun <E : InternalEventBaseType> unsubscribe(action: (E) -> Unit) {
        removeInternalSubscriptionEverywhere(PrivateSubscription(action))
    }

    /**
     * Add a listener for every internal event.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <E : InternalEventBaseType> subscribe(action: (E) -> Unit) {
        addInternalSubscription(TimestampedEvent::class as KClass<E>, PrivateSubscription(action))
    }

    override fun <E : EventBaseType> subscribe(eventClass: KClass<E>, action: (E) -> Unit) = on(eventClass, action)

    override fun <E : EventBaseType> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit) = off(eventClass, action)

    /**
     * Add a predicate to the list of event filters.
     *
     * @param predicate the predicate to evaluate when dispatching an event
     */
    override fun addFilter(predicate: (KClass<out Event>) -> Boolean) {
        eventLock.write {
            eventFilters.add(predicate)
        }
    }

    override fun removeFilter(predicate: (KClass<out Event>) -> Boolean) {
        eventLock.write {
            eventFilters.remove(predicate)
        }
    }

    private fun <E : EventBaseType> addSubscription(
        eventClass: KClass<E>,
        subscription: Subscription<E>,
        isExternal: Boolean
    ) {
        eventLock.write {
            // The holder is rebuilt with new lists and never changed in place, so subscriber lists
            // already handed to a running dispatch are not altered.
            val holder = eventSubscriptions.getSubscriptionHolder(eventClass)
            // External and internal listeners live in separate lists of the same holder; only the
            // chosen list grows.
            val newHolder = if (isExternal) {
                SubscriptionHolder(
                    internalSubscriptions = holder?.internalSubscriptions ?: listOf(),
                    externalSubscriptions = (holder?.externalSubscriptions ?: listOf()) + subscription
                )
            } else {
                SubscriptionHolder(
                    internalSubscriptions = (holder?.internalSubscriptions ?: listOf()) + subscription,
                    externalSubscriptions = holder?.externalSubscriptions ?: listOf()
                )
            }
            eventSubscriptions[eventClass] = newHolder
        }
    }

    private fun <E : EventBaseType> removeSubscription(eventClass: KClass<E>, subscription: Subscription<E>) {
        eventLock.write {
            // No holder means nothing was ever registered for this class, so there is nothing to
            // remove.
            val holder = eventSubscriptions.getSubscriptionHolder(eventClass) ?: return
            val newHolder = SubscriptionHolder(
                internalSubscriptions = holder.internalSubscriptions.filterNot { it.action == subscription.action },
                externalSubscriptions = holder.externalSubscriptions.filterNot { it.action == subscription.action }
            )

            eventSubscriptions[eventClass] = newHolder
        }
    }

    private fun <E : EventBaseType> removeSubscriptionEverywhere(subscription: Subscription<E>) {
        eventLock.write {
            // Only holders that contain the action are rewritten; others are left as they are.
            val matchingSubscriptions = eventSubscriptions.eventSubscriptionsWithAction(subscription.action)
            for ((clazz, holder) in matchingSubscriptions) {
                eventSubscriptions[clazz] = SubscriptionHolder(
                    internalSubscriptions = holder.internalSubscriptions.filterNot { it.action == subscription.action },
                    externalSubscriptions = holder.externalSubscriptions.filterNot { it.action == subscription.action }
                )
            }
        }
    }

    private fun <E : InternalEventBaseType> addInternalSubscription(
        eventClass: KClass<E>,
        subscription: PrivateSubscription<E>
    ) {
        internalLock.write {
            // The shared map stores subscriptions with wildcard types, so adding the typed
            // subscription needs an unchecked cast.
            @Suppress("UNCHECKED_CAST")
            internalSubscriptions[eventClass] = internalSubscriptions.subscriberListsFor(eventClass) + subscription
        }
    }

    private fun <E : InternalEventBaseType> removeInternalSubscription(
        eventClass: KClass<E>,
        subscription: PrivateSubscription<E>
    ) {
        internalLock.write {
            // Writes a list even when it ends up empty, so the class key stays in the map.
            internalSubscriptions[eventClass] = internalSubscriptions.subscriberListsFor(eventClass).filterNot { it.action == subscription.action }
        }
    }

    private fun <E : InternalEventBaseType> removeInternalSubscriptionEverywhere(subscription: PrivateSubscription<E>) {
        internalLock.write {
            val matchingSubscriptions = internalSubscriptions.timestampedSubscriptionsWithAction(subscription.action)
            for ((clazz, subscriberList) in matchingSubscriptions) {
                // Keeps every subscription whose action differs, so duplicates of the same action
                // all go.
                internalSubscriptions[clazz] = subscriberList.filter {
                    it.action != subscription.action
                }
            }
        }
    }
}
