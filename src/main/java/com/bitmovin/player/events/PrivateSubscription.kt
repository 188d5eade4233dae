/*
 * One timestamped-event action, optionally flagged for removal after it runs.
 */
package com.bitmovin.player.events

internal data class PrivateSubscription<T : TimestampedEvent>(
    val action: (T) -> Unit,
    val removeAfterExecution: Boolean = false,
)
