/*
 * Drives IMA ad events through three states: None (no break), AdBreak (in a break, no ad running)
 * and Ad (an ad running). Starting an ad from None first emits AdBreakStarted, then AdStarted. Ad
 * finish and quartile events are emitted only in Ad, and a break finish only when the state is not
 * None. nestedAdCount counts ads started by tryStartAd; the try* finish and quartile calls do
 * nothing while it is zero.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.timeline.LiveLatencyController

internal class AdEventSender(
    private val eventEmitter: PlayerEventEmitter,
    private val timeService: LiveLatencyController
) {
    private var state = AdState.None
    /**
     * Only tryStartAd raises it and only decrementOrStartAd lowers it, and only when it is above
     * zero, so it never goes negative.
     */
    private var nestedAdCount = 0

    fun onAdClicked(clickThroughUrl: String?) {
        eventEmitter.emit(PlayerEvent.AdClicked(clickThroughUrl))
    }

    @Synchronized
    fun onAdSkipped(scheduledAdItem: ScheduledAdItem?) {
        // Skipping moves to AdBreak without emitting AdFinished, so a later onAdFinished for the
        // same ad emits nothing.
        state = AdState.AdBreak
        eventEmitter.emit(PlayerEvent.AdSkipped(scheduledAdItem?.ad))
    }

    @Synchronized
    fun tryStartAd(adDuration: Double, skipTimeOffset: Double, scheduledAdItem: ScheduledAdItem?): Boolean {
        // A start is counted only from None; during a break or an ad it returns false and changes
        // nothing.
        if (state != AdState.None) {
            return false
        }

        nestedAdCount++
        startAd(adDuration, skipTimeOffset, scheduledAdItem)
        return true
    }

    @Synchronized
    fun onAdError(errorEvent: PlayerEvent.AdError) {
        state = AdState.AdBreak
        eventEmitter.emit(errorEvent)
    }


    @Synchronized
    fun onAdBreakStarted(adBreak: AdBreak?) {
        state = AdState.AdBreak
        eventEmitter.emit(PlayerEvent.AdBreakStarted(adBreak))
    }

    @Synchronized
    fun onAdBreakFinished(adBreak: AdBreak?) {
        if (state == AdState.None) {
            return
        }
        state = AdState.None
        eventEmitter.emit(PlayerEvent.AdBreakFinished(adBreak))
    }

    @Synchronized
    fun decrementOrStartAd(adDuration: Double, skipTimeOffset: Double, scheduledAdItem: ScheduledAdItem?) {
        // Example: after one tryStartAd the count is 1, so the first call here only lowers it to 0
        // and the next call starts an ad.
        if (nestedAdCount > 0) {
            nestedAdCount--
            return
        }

        startAd(adDuration, skipTimeOffset, scheduledAdItem)
    }

    @Synchronized
    fun tryFinishAd(scheduledAdItem: ScheduledAdItem?): Boolean {
        if (nestedAdCount == 0) {
            return false
        }

        onAdFinished(scheduledAdItem)
        return true
    }

    @Synchronized
    fun onAdFinished(scheduledAdItem: ScheduledAdItem?) {
        if (state != AdState.Ad) {
            return
        }
        state = AdState.AdBreak
        eventEmitter.emit(PlayerEvent.AdFinished(scheduledAdItem?.ad))
    }

    @Synchronized
    fun tryReportQuartile(quartile: AdQuartile): Boolean {
        if (nestedAdCount == 0) {
            return false
        }
        onAdQuartile(quartile)
        return true
    }

    @Synchronized
    fun onAdQuartile(quartile: AdQuartile) {
        if (state != AdState.Ad) {
            return
        }
        eventEmitter.emit(PlayerEvent.AdQuartile(quartile))
    }

    private fun startAd(adDuration: Double, skipTimeOffset: Double, scheduledAdItem: ScheduledAdItem?) {
        // onAdBreakStarted sets AdBreak and emits the break start, which is why AdBreakStarted
        // always comes before AdStarted.
        if (state == AdState.None) {
            onAdBreakStarted(scheduledAdItem?.adBreak)
        }
        state = AdState.Ad

        if (scheduledAdItem == null) {
            return
        }

        // An unknown content duration (-1) is treated as 0
        val streamTime = scheduledAdItem.resolveOffset(timeService.duration.takeIf { it != -1.0 } ?: 0.0)
        val position = scheduledAdItem.adItem.position

        eventEmitter.emit(
            PlayerEvent.AdStarted(
                AdSourceType.Ima, null, 0, adDuration, streamTime, position, skipTimeOffset, scheduledAdItem.ad
            )
        )
    }

    private enum class AdState {
        None, AdBreak, Ad
    }
}
