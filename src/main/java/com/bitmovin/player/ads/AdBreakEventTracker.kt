/*
 * Emits events for one progressive ad break at a time. startAdBreak emits AdBreakStarted, then
 * AdStarted, and opens the break. Quartiles pass through only while the break is open.
 * onAdBreakFinished emits AdFinished, then AdBreakFinished, and closes the break. Quartile or
 * finish calls made before a start emit nothing, and a second finish in a row emits nothing. The
 * three methods synchronize on the instance, so the flag and the event order stay together.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.timeline.LiveLatencyController

/**
 * Emits the ad break, ad and quartile events for progressive ads played by [adPlayer].
 */
internal class AdBreakEventTracker(
    private val adPlayer: Player,
    private val eventEmitter: PlayerEventEmitter,
    private val timeService: LiveLatencyController
) : AdPlaybackListener {
    /**
     * True only between startAdBreak and the next onAdBreakFinished.
     */
    private var adBreakActive = false

    @Synchronized
    fun startAdBreak(scheduledAdItem: ScheduledAdItem) {
        // The content duration is read once and passed to resolveOffset to give the offset
        // reported in AdStarted.
        val streamTime = timeService.duration
        val position = scheduledAdItem.adItem.position
        eventEmitter.emit(PlayerEvent.AdBreakStarted(scheduledAdItem.adBreak))
        eventEmitter.emit(
            PlayerEvent.AdStarted(
                AdSourceType.Progressive, scheduledAdItem.ad?.clickThroughUrl, 0, adPlayer.duration,
                scheduledAdItem.resolveOffset(streamTime), position, 0.0, scheduledAdItem.ad
            )
        )
        adBreakActive = true
    }

    @Synchronized
    override fun onAdQuartile(quartile: AdQuartile) {
        super.onAdQuartile(quartile)
        if (!adBreakActive) {
            return
        }
        eventEmitter.emit(PlayerEvent.AdQuartile(quartile))
    }

    @Synchronized
    fun onAdBreakFinished(scheduledAdItem: ScheduledAdItem) {
        if (!adBreakActive) {
            return
        }
        eventEmitter.emit(PlayerEvent.AdFinished(scheduledAdItem.ad))
        eventEmitter.emit(PlayerEvent.AdBreakFinished(scheduledAdItem.adBreak))
        adBreakActive = false
    }
}
