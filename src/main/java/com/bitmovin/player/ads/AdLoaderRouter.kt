/*
 * Dispatches scheduled ad items to the scheduler registered for their current source type, and
 * waterfalls through the item's sources when loading fails. Every scheduler reports to one shared
 * error listener, which either reschedules the item through this router or marks it ERROR and
 * forwards the error to the outer callback.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdSourceType

internal class AdLoaderRouter(private val loaders: Map<AdSourceType, AdScheduler>) : AdScheduler {
    private var errorCallback: AdErrorCallback? = null

    private val errorListener = object : AdErrorCallback {
        override fun onAdError(adItem: ScheduledAdItem?, errorCodeNumber: Int, errorMessage: String?, config: AdConfig?) {
            // When advanceSource returns true, the item is reset to NOT_LOADED and routed again.
            // The source type is read anew, so the next source may go to a different scheduler.
            if (adItem?.advanceSource() == true) {
                AdItemUtils.logger.debug("failed to load ad, try waterfalling: ${adItem.adItem!!.sources[adItem.sourceIndex].tag}")
                adItem.setState(AdItemState.NOT_LOADED)
                scheduleAdItem(adItem)
            } else {
                adItem?.setState(AdItemState.ERROR)
                errorCallback?.onAdError(adItem, errorCodeNumber, errorMessage, config)
            }
        }
    }

    init {
        loaders.values.forEach {
            it.setErrorCallback(errorListener)
        }
    }

    override fun release() {
        loaders.values.forEach {
            it.release()
        }
        errorCallback = null
    }

    override fun setErrorCallback(errorCallback: AdErrorCallback?) {
        this.errorCallback = errorCallback
    }

    override fun scheduleAdItem(adItem: ScheduledAdItem) {
        val loader = loaders[AdItemUtils.getAdSourceType(adItem)]
        if (loader == null) {
            AdItemUtils.logger.error("no ad loader registered for ad type ${AdItemUtils.getAdSourceType(adItem)}")
        } else {
            loader.scheduleAdItem(adItem)
        }
    }
}
