package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.source.SourceProvider
import javax.inject.Inject
import kotlin.math.min

/**
 * Checks whether the active source has enough forward buffer for both audio and video.
 */
internal class BufferSufficiencyChecker @Inject constructor(
    private val sourceProvider: SourceProvider,
) {
    /**
     * Returns false when there is no active source, so a missing source never counts as buffered.
     */
    fun isBufferSufficient(): Boolean {
        val internalSource = sourceProvider.getActiveSource() ?: return false

        // Only the forward buffer is compared; how far back data is kept has no effect on the
        // result.
        val audioLevel = internalSource.getBufferLevel(BufferType.ForwardDuration, MediaType.Audio).level
        val videoLevel = internalSource.getBufferLevel(BufferType.ForwardDuration, MediaType.Video).level

        // Both the audio and the video level have to exceed 0.5 to count as sufficient.
        val buffersAreSufficient = min(audioLevel, videoLevel) > 0.5

        return buffersAreSufficient
    }
}
