/*
 * Contract for raising player errors, either built from a code, data and message replacements, or
 * as a ready-made event.
 */
package com.bitmovin.player.deficiency

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent

internal interface PlayerErrorSink {
    fun reportError(
        errorCode: PlayerErrorCode,
        data: Any?,
        vararg replacements: String,
    )

    fun emitErrorEvent(errorEvent: PlayerEvent.Error)
}
