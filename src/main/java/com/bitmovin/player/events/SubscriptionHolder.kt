/*
 * Per-event-class pair of subscription lists, internal and external, both empty by default.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event

internal data class SubscriptionHolder<E : Event>(
    val internalSubscriptions: List<Subscription<E>> = listOf(),
    val externalSubscriptions: List<Subscription<E>> = listOf(),
)
