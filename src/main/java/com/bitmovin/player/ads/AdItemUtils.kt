package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdSourceType
import org.slf4j.LoggerFactory

object AdItemUtils {
    @JvmStatic
    val logger = LoggerFactory.getLogger(AdLoaderRouter::class.java)

    // Falls back to Unknown when the ad item has no sources
    fun getAdSourceType(adItem: ScheduledAdItem): AdSourceType {
        return if (adItem.adItem!!.sources.isEmpty()) AdSourceType.Unknown else adItem.adItem!!.sources[adItem.sourceIndex].type
    }
}
