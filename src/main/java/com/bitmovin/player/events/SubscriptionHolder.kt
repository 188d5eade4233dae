package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event

/**
 * Separates internal subscribers, which filters can suppress, from external ones.
 */
internal data class SubscriptionHolder<E : Event>(
    val internal: List<Subscription<E>> = listOf(),
    val external: List<Subscription<E>> = listOf(),
)
