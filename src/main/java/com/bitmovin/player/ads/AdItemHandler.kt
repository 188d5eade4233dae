package com.bitmovin.player.ads

/**
 * Handles a [ScheduledAdItem].
 */
interface AdItemHandler {
    /**
     * Takes the given ad item and schedules it for playback.
     */
    fun scheduleAd(adItem: ScheduledAdItem)
}
