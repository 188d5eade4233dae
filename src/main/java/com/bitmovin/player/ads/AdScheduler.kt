package com.bitmovin.player.ads

/**
 * A scheduler for ad items.
 */
internal interface AdScheduler {

    /**
     * Set the error callback for the scheduler.
     *
     * @param adErrorCallback error callback
     */
    fun setErrorCallback(adErrorCallback: AdErrorCallback?)

    /**
     * Schedules the provided ad item using the scheduler.
     *
     * @param scheduledAdItem the ad item to be scheduled
     */
    fun scheduleAdItem(scheduledAdItem: ScheduledAdItem)

    /**
     * Release all ad related resources.
     */
    fun release()
}
