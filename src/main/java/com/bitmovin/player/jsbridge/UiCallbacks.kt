package com.bitmovin.player.jsbridge

/**
 * A set of callbacks to communicate events related to UI.
 */
internal interface UiCallbacks {
    fun onUnsupportedUiVersionDetected()
    /**
     * Head and bottom sizes are always passed together in one call.
     */
    fun setUiSizes(head: Double, bottom: Double)
    fun uiReady()
}
