/*
 * Turns player error codes into PlayerEvent.Error events. reportError resolves the code's message
 * through DeficiencyMessageResolver, attaches the caller's data and passes the event to
 * emitErrorEvent. emitErrorEvent forwards it to the injected PlayerEventEmitter. Callers holding
 * an already built event can call emitErrorEvent directly.
 */
package com.bitmovin.player.deficiency

import android.content.Context
import com.bitmovin.player.api.deficiency.DeficiencyCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import javax.inject.Inject

internal class PlayerErrorReporter @Inject constructor(
    private val context: Context,
    private val eventEmitter: PlayerEventEmitter,
) : PlayerErrorSink {

    override fun reportError(
        errorCode: PlayerErrorCode,
        data: Any?,
        vararg replacements: String,
    ) {
        // An unmapped code still produces an event, just with an empty message.
        val playerError = PlayerEvent.Error(
            code = errorCode,
            message = errorCode.buildMessage(context, replacements = *replacements),
            data = data,
        )
        emitErrorEvent(playerError)
    }

    override fun emitErrorEvent(errorEvent: PlayerEvent.Error) {
        eventEmitter.emit(errorEvent)
    }

    /**
     * The spread passes replacements through in their original order, so placeholder indices still
     * line up.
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
