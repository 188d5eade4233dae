package com.bitmovin.player.store

/**
 * Adds playback state lookup to the volume store; getState may return null.
 */
internal interface PlayerStateStore2 : VolumeStateStore {
    fun getState(): PlaybackStore?
}
