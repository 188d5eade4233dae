/*
 * Declares a lookup that returns a BufferLevel for a given buffer type and media type.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType

interface BufferLevelProvider {
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
}
