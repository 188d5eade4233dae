/*
 * A store interface that also exposes the PlayerState2 holding the volume settings.
 */
package com.bitmovin.player.store

internal interface VolumeStateStore : StateStore {
    fun getVolumeStore(): PlayerState2
}
