package com.bitmovin.player.ads

/**
 * A control for ad playback.
 */
internal interface AdPlaybackControl {

    /**
     * Return whether we are playing an ad.
     *
     * @return a boolean if an ad is playing or not.
     */
    fun isAd(): Boolean

    /**
     * Play the current ad or content.
     */
    fun play()

    /**
     * Pause the current ad or content.
     */
    fun pause()

    /**
     * Start an AdItem.
     *
     * @param scheduledAdItem the current AdItem to play
     */
    fun startAdItem(scheduledAdItem: ScheduledAdItem)

    /**
     * Stop ad playback.
     */
    fun stop()

    /**
     * Release all ad related resources.
     */
    fun release()
}
