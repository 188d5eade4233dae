package com.bitmovin.player.store

/**
 * Gives access to the volume store alongside general state.
 */
interface VolumeStateStore : StateStore {
    fun getVolumeStore(): VolumeStore
}
