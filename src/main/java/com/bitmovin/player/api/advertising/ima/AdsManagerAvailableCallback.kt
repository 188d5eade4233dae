/*
 * A fun interface, so Kotlin callers can pass a lambda taking the AdsManager.
 */
package com.bitmovin.player.api.advertising.ima

import com.google.ads.interactivemedia.v3.api.AdsManager

/**
 * Hands the app each IMA ads manager as soon as it is loaded, before the player initialises it.
 */
fun interface AdsManagerAvailableCallback {
    fun onAdsManagerAvailable(adsManager: AdsManager)
}
