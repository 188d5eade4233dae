/*
 * Answers cast availability queries from the global BitmovinCastManager instance. The cast actions
 * are posted to the main handler, where they open the cast dialog. A CastStart event is emitted
 * through the wrapped emitter only when opening the dialog succeeds.
 */
package com.bitmovin.player.cast

import android.os.Handler
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.casting.BitmovinCastManager
import javax.inject.Inject

internal class PlayerEventEmitter @Inject constructor(
    private val mainHandler: Handler,
    private val eventEmitter: com.bitmovin.player.events.PlayerEventEmitter
) : CastRemoteControl {

    override fun isCastAvailable(): Boolean {
        return BitmovinCastManager.getInstance().isCastAvailable
    }

    override fun isCasting(): Boolean {
        return BitmovinCastManager.getInstance().isConnected
    }

    override fun isConnecting(): Boolean {
        return BitmovinCastManager.getInstance().isConnecting
    }

    /**
     * It is always posted, even on the main thread, so the dialog opens after the current message.
     */
    override fun castVideo() {
        mainHandler.post {
            notifyCastStart()
        }
    }

    override fun castStop() {
        // Stopping also just opens the cast dialog and emits no event.
        mainHandler.post {
            showCastDialog()
        }
    }

    private fun showCastDialog() {
        BitmovinCastManager.getInstance().showDialog()
    }

    private fun notifyCastStart() {
        val dialogRequestSuccessful = BitmovinCastManager.getInstance().showDialog()
        // The event depends on the result of the dialog request, so a failed request emits
        // nothing.
        if (dialogRequestSuccessful) {
            eventEmitter.emit(PlayerEvent.CastStart())
        }
    }
}
