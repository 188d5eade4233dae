/*
 * Holds back a media period's prepared and continue-loading events until a callback is attached,
 * then replays them and forwards later events directly. Forwarded calls always pass the wrapped
 * period, not the source argument.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.source.MediaPeriod

internal class PeriodCallbackForwarder(private val mediaPeriod: MediaPeriod): MediaPeriod.Callback {

    private var callbackAttached = false
    private var prepared = false
    private var continueLoadingRequested = false

    private var callback: MediaPeriod.Callback? = null

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        continueLoadingRequested = true
        if (callbackAttached) {
            callback?.onContinueLoadingRequested(mediaPeriod)
        }
    }

    override fun onPrepared(source: MediaPeriod) {
        prepared = true
        if (callbackAttached) {
            callback?.onPrepared(mediaPeriod)
        }
    }

    fun setCallback(callback: MediaPeriod.Callback) {
        this.callback = callback
        // Replays prepared before continue-loading, whatever order the events actually arrived in.
        if (prepared) callback.onPrepared(mediaPeriod)
        if (continueLoadingRequested) callback.onContinueLoadingRequested(mediaPeriod)
        callbackAttached = true
    }
}
