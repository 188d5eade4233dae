package com.bitmovin.player.source

/**
 * Callbacks for a source being reset, prepared or released.
 */
internal interface SourceStateListener {
    fun onReset()

    fun onPrepared()

    fun onReleased()
}
