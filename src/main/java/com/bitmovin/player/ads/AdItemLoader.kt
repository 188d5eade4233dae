package com.bitmovin.player.ads

/**
 * Interface for a component that is able to load a ScheduledAdItem.
 */
interface AdItemLoader {

    /**
     * Releases this component.
     */
    fun release()

    /**
     * Load the given [adItem]
     */
    fun loadAd(adItem: ScheduledAdItem)
}
