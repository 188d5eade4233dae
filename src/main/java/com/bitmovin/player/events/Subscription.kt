/*
 * One public-event action, with an optional remove-after-execution flag; it is contravariant in E.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event

internal data class Subscription<in E : Event>(
    val action: (E) -> Unit,
    val removeAfterExecution: Boolean = false,
)
