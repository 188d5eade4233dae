package com.bitmovin.player.downloading

/**
 * Notified when a pause of the downloads is confirmed and when a resume is.
 */
internal interface DownloadStateListener {
    fun onSuspended()
    fun onResumed()
}
