package com.bitmovin.player.source

/**
 * Callbacks for a source being reset, prepared or released, or failing to load or play.
 */
internal interface SourceStateListener {
    fun onReset()

    fun onPrepared()

    fun onReleased()

    fun onError(error: Exception)
}
