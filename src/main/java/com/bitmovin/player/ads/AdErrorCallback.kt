/*
 * Single-method callback that reports an ad error with its code, message and config.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdConfig

internal fun interface AdErrorCallback {
    fun onAdError(scheduledAdItem: ScheduledAdItem?, errorCodeNumber: Int, message: String?, config: AdConfig?)
}
