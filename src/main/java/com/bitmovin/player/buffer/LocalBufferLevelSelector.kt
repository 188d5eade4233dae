/*
 * Wraps the local provider so that no real buffer level is reported while the volume store's
 * connection state is connecting or connected.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject

/**
 * Reports a buffer level of -1 while buffering is blocked and otherwise delegates to the
 * [LocalBufferLevelProvider].
 */
internal class LocalBufferLevelSelector @Inject constructor(
    private val store: SelectionHost,
    private val localBufferLevelProvider: LocalBufferLevelProvider,
) : BufferLevelProvider {

    private val isBufferingBlocked get() = store.getVolumeStore().connectionState.value.isConnectingOrConnected()

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return if (isBufferingBlocked) {
            // The local provider clamps its levels at 0.0 or more, so -1.0 for both level and
            // target lets callers tell a blocked reading from a real one; media and type are
            // passed through unchanged.
            BufferLevel(-1.0, -1.0, media, type)
        } else {
            localBufferLevelProvider.getLevel(type, media)
        }
    }
}
