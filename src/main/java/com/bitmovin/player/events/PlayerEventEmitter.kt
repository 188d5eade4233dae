/*
 * Emitter type for player events, plus internal timestamped events.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.event.Event

interface PlayerEventEmitter : TypedEventEmitter<Event, TimestampedEvent>
