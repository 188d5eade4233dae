/*
 * Sends start requests for a scheduled ad item to the playback control registered for its source
 * type, and passes every other control call on to all registered players. The router reports an ad
 * as active when any player does.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdSourceType

internal class AdPlayerRouter(private val players: Map<AdSourceType, AdPlaybackControl>) : AdPlaybackControl {
    override fun startAdItem(scheduledAdItem: ScheduledAdItem) {
        val player = players[AdItemUtils.getAdSourceType(scheduledAdItem)]
        // An unregistered source type is only logged, so no ad starts.
        if (player == null) {
            AdPlayerLogger.logger.error("no ad player registered for ad type ${AdItemUtils.getAdSourceType(scheduledAdItem)}")
        } else {
            player.startAdItem(scheduledAdItem)
        }
    }

    override fun isAd(): Boolean {
        players.values.forEach {
            if (it.isAd()) {
                return true
            }
        }
        return false
    }

    override fun pause() {
        players.values.forEach {
            it.pause()
        }
    }

    override fun play() {
        players.values.forEach {
            it.play()
        }
    }

    override fun release() {
        players.values.forEach {
            it.release()
        }
    }

    override fun stop() {
        players.values.forEach {
            it.stop()
        }
    }
}
