/*
 * Contract for raising source errors and warnings from codes plus placeholder replacements, or for
 * emitting a prebuilt warning event. Errors take extra data, warnings do not.
 */
package com.bitmovin.player.deficiency

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent

internal interface SourceEventSink {
    fun reportError(
        errorCode: SourceErrorCode,
        data: Any?,
        vararg replacements: String,
    )

    fun reportWarning(
        warningCode: SourceWarningCode,
        vararg replacements: String,
    )

    fun emitWarningEvent(warningEvent: SourceEvent.Warning)
}
