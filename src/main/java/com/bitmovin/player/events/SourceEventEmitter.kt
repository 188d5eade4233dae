package com.bitmovin.player.events

import com.bitmovin.player.api.event.SourceEvent

/**
 * Source events, beside the internal timestamped events.
 */
interface SourceEventEmitter : TypedEventEmitter<SourceEvent, TimestampedEvent>
