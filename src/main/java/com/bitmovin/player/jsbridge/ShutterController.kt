/*
 * Keeps an optional shutter view over the player in step with playback. The view is shown on
 * construction and on each source load, and hidden once playback time changes or, if the style
 * config allows, when the first frame renders. setPlayer moves the three listeners from the old
 * player to the new one.
 */
package com.bitmovin.player.jsbridge

import android.view.View
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent

internal class ShutterController(private var player: Player?, private val shutterView: View?) {
    init {
        shutterView?.show()
        setPlayer(player)
    }

    fun setPlayer(value: Player?) {
        // Detaches from the previous player first, so a replaced player no longer drives the
        // shutter.
        player?.let { unregisterListeners(it) }
        value?.let { registerListeners(it) }
        this.player = value
    }

    private fun unregisterListeners(player: Player) {
        player.off(::onSourceLoad)
        player.off(::onRenderFirstFrame)
        player.off(::onTimeChanged)
    }

    private fun registerListeners(player: Player) {
        player.on(SourceEvent.Load::class, ::onSourceLoad)
        player.on(PlayerEvent.RenderFirstFrame::class, ::onRenderFirstFrame)
        player.on(PlayerEvent.TimeChanged::class, ::onTimeChanged)
    }

    private fun onSourceLoad(event: SourceEvent.Load) {
        shutterView?.show()
    }

    private fun onRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        val playerConfig = player?.config
        // Hides only when isHideFirstFrame is explicitly false; a null player, config or style
        // config leaves the shutter up until the next TimeChanged.
        if (playerConfig?.styleConfig?.isHideFirstFrame == false) {
            shutterView?.hide()
        }
    }

    private fun onTimeChanged(event: PlayerEvent.TimeChanged) {
        shutterView?.hide()
    }
}
