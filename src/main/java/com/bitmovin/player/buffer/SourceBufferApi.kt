package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.source.SourceProvider
import javax.inject.Inject

/**
 * API for handling buffers specific to a media playback source.
 *
 * @param sourceProvider internal source provider
 * @param limitedBufferApi internal player buffer API
 */
internal class SourceBufferApi @Inject constructor(
    private val sourceProvider: SourceProvider,
    private val limitedBufferApi: BufferApi,
) : BufferApi {

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        // The provider is looked up on every call, so the level always follows the source
        // currently returned by sourceProvider.
        return sourceProvider.requireActiveSource().getBufferLevel(type, media)
    }

    override fun setTargetLevel(type: BufferType, value: Double) {
        // Target levels are not kept per source. Setting one here changes it for the whole player.
        limitedBufferApi.setTargetLevel(type, value)
    }
}
