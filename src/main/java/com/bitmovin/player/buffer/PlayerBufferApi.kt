/*
 * Player-wide buffer API that is not tied to a source. Reading a level always yields zeros. Target
 * levels are sent to the store as settings actions, unless the connection state is connecting or
 * connected.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.SettingsAction as PlayerAction
import com.bitmovin.player.store.VolumeStateStore
import javax.inject.Inject

/**
 * API for handling Player buffers independent of a media playback source.
 */
internal class PlayerBufferApi @Inject constructor(
    private val store: VolumeStateStore,
) : BufferApi {

    private val isBufferingBlocked get() = store.getVolumeStore().connectionState.value.isConnectingOrConnected()

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        // No source is involved here, so the level and the target are both 0.0 for any type and
        // media.
        return BufferLevel(0.0, 0.0, media, type)
    }

    override fun setTargetLevel(type: BufferType, value: Double) {
        // While connecting or connected, the new target is dropped without notice, so the store
        // keeps its previous target.
        if (isBufferingBlocked) {
            return
        }
        when (type) {
            BufferType.ForwardDuration -> store.dispatch(PlayerAction.SetForwardTargetBufferLevel(value))
            BufferType.BackwardDuration -> store.dispatch(PlayerAction.SetBackwardTargetBufferLevel(value))
            else -> {}
        }
    }
}
