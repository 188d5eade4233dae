package com.bitmovin.player.events

import com.bitmovin.player.api.event.SourceEvent

/**
 * Uses Any as the internal type parameter.
 */
interface SourceEventEmitter : TypedEventEmitter<SourceEvent, Any>
