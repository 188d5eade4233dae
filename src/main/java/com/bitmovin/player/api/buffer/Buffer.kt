/*
 * Buffer levels per direction and media type. setTargetLevel takes no media type, so one call sets
 * the target for its direction whatever the media.
 */
package com.bitmovin.player.api.buffer

import com.bitmovin.player.api.media.MediaType

enum class BufferType { ForwardDuration, BackwardDuration }

/**
 * How much [media] is buffered ([level], seconds) in the [type] direction, and the target.
 */
data class BufferLevel(val level: Double, val targetLevel: Double, val media: MediaType, val type: BufferType)

interface BufferApi {
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
    fun setTargetLevel(type: BufferType, value: Double)
}
