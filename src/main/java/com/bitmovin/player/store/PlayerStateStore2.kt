package com.bitmovin.player.store

/**
 * Adds playback state lookup to the volume store.
 */
internal interface PlayerStateStore2 : VolumeStateStore {
    val state: PlaybackState
}
