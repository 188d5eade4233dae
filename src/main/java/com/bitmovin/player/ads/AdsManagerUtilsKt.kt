/*
 * Supplies a lazily created shared logger and an extension that destroys a scheduled item's ads
 * manager and then clears it. If no manager is set, it does nothing.
 */
package com.bitmovin.player.ads

import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val loggerLazy = lazy { LoggerFactory.getLogger(AdPlaybackController::class.java) }

fun ScheduledAdItem.destroyAds() {
    destroyAdsManager()
}

internal fun getLogger(): Logger {
    return getLoggerInternal()
}

private fun getLoggerInternal(): Logger {
    return loggerLazy.value
}

private fun ScheduledAdItem.destroyAdsManager() {
    if (adsManager != null) {
        adsManager!!.destroy()
        adsManager = null
    }
}
