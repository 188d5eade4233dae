package com.bitmovin.player.downloading

/**
 * Notified when downloading starts and when it stops.
 */
internal interface DownloadStateListener {
    fun onStart()
    fun onStop()
}
