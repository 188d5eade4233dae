/*
 * Sealed error types that carry the player or source error event, so callers can match on them
 * exhaustively.
 */
package com.bitmovin.player.error

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent

sealed class PlayerException : RuntimeException() {

    class PlayerErrorException(val errorEvent: PlayerEvent.Error) : PlayerException()

    class SourceErrorException(val sourceId: String, val errorEvent: SourceEvent.Error) : PlayerException()

}
