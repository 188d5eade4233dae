/*
 * Turns source error and warning codes into SourceEvent objects. Messages come from
 * DeficiencyMessageResolver with the caller's replacements, and both kinds go out through the
 * injected SourceEventEmitter. Errors carry arbitrary data, while warnings carry only code and
 * message.
 */
package com.bitmovin.player.deficiency

import android.content.Context
import com.bitmovin.player.api.deficiency.DeficiencyCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.events.SourceEventEmitter
import javax.inject.Inject

internal class SourceEventReporter @Inject constructor(
    private val context: Context,
    private val eventEmitter: SourceEventEmitter,
) : SourceEventSink {

    override fun reportError(
        errorCode: SourceErrorCode,
        data: Any?,
        vararg replacements: String,
    ) {
        // An unmapped code still yields an event, with an empty message.
        val sourceError = SourceEvent.Error(
            code = errorCode,
            message = errorCode.buildMessage(context, replacements = *replacements),
            data = data,
        )
        emitErrorEvent(sourceError)
    }

    /**
     * Not declared in SourceEventSink, so it is reachable only through this concrete type and not
     * through the interface.
     */
    fun emitErrorEvent(errorEvent: SourceEvent.Error) {
        eventEmitter.emit(errorEvent)
    }

    override fun reportWarning(
        warningCode: SourceWarningCode,
        vararg replacements: String,
    ) {
        // No data parameter exists for warnings, so only the code and resolved text are attached.
        val sourceWarning = SourceEvent.Warning(
            code = warningCode,
            message = warningCode.buildMessage(context, replacements = *replacements),
        )
        emitWarningEvent(sourceWarning)
    }

    override fun emitWarningEvent(warningEvent: SourceEvent.Warning) {
        eventEmitter.emit(warningEvent)
    }

    /**
     * Same spread forwarding as the error path, keeping replacement order for placeholder indices.
     */
    private fun DeficiencyCode.buildMessage(
        context: Context,
        vararg replacements: String,
    ): String {
        return DeficiencyMessageResolver.getMessage(
            context = context,
            deficiencyCode = this,
            replacements = *replacements,
        )
    }
}
