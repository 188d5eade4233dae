package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.PlayerWrapper

/**
 * Reports the playback state of the currently scheduled ad to the [AdEventSender].
 */
internal class VideoAdStateHandler(
    private val adPlayer: AdPlaybackController,
    private val bitmovinVideoAdPlayer: PlayerWrapper,
    private val adEventSender: AdEventSender
) : AdPlaybackListener, AdItemHandler {

    private var scheduledAdItem: ScheduledAdItem? = null

    override fun onAdStarted(time: Double) {
        scheduledAdItem?.let { scheduledAdItem ->
            if (adEventSender.tryStartAd(bitmovinVideoAdPlayer.duration, -1.0, scheduledAdItem)) {
                adPlayer.requestAdBreakFinish()
            }
        }
    }

    override fun onAdFinished() {
        // Finishing the break is requested only if tryFinishAd actually closed an ad.
        if (adEventSender.tryFinishAd(scheduledAdItem)) {
            adPlayer.finishAdBreak()
        }
    }

    override fun onAdQuartile(quartile: AdQuartile) {
        adEventSender.tryReportQuartile(quartile)
    }

    /**
     * The ad player reports the end of a break this way: the item is let go, so an ad that the
     * player plays later (a progressive one) is not taken for it.
     */
    override fun onAdSkipped() {
        scheduledAdItem = null
    }

    override fun onSourceLoaded(sourceConfig: SourceConfig) {
        scheduledAdItem?.setSourceConfig(sourceConfig)
    }

    override fun scheduleAd(scheduledAdItem: ScheduledAdItem) {
        this.scheduledAdItem = scheduledAdItem
    }
}
