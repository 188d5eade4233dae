/*
 * Data-free timestamped events; EmptyEvent is one shared object instance.
 */
package com.bitmovin.player.events

sealed class StatelessEvent : TimestampedEvent() {
    internal object EmptyEvent : StatelessEvent()
}
