package com.bitmovin.player.events

/**
 * The timestamp is set at construction and is mutable, so it can be overwritten later.
 */
abstract class TimestampedEvent {
    /**
     * The timestamp of the event, in milliseconds since the unix epoch.
     */
    var timestamp = System.currentTimeMillis()
}
