/*
 * Schedules an ad item synchronously: it marks the item LOADING, gives it a config carrying the
 * item's replaceContentDuration, and adds a player error listener. That listener reports errors to
 * whichever callback is set when the error arrives. The item is then marked LOADED.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.event.EventListener

internal class AdItemLoader2 : AdScheduler {

    private var errorCallback: AdErrorCallback? = null

    @Synchronized
    override fun scheduleAdItem(scheduledAdItem: ScheduledAdItem) {
        scheduledAdItem.run {
            state = AdItemState.LOADING

            scheduledAdItem.adConfig = DefaultAdConfig(this.adItem.replaceContentDuration)

            addPlayerErrorListener(EventListener<ErrorEvent> { error ->
                errorCallback?.onAdError(this@run, error.code.value, error.message, this@run.adConfig)
            })
            state = AdItemState.LOADED
        }
    }

    override fun setErrorCallback(adErrorCallback: AdErrorCallback?) {
        this.errorCallback = adErrorCallback
    }

    override fun release() {}
}
