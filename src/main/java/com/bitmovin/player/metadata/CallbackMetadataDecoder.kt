package com.bitmovin.player.metadata

import com.bitmovin.player.media.HandlerUtils
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataDecoder
import com.google.android.exoplayer2.metadata.MetadataInputBuffer

/**
 * A [MetadataDecoder] that triggers a callback upon [Metadata] decoding.
 *
 * @property metadataDecoder The decoder used to decode received [Metadata].
 * @property onDecoded The callback triggered upon receiving [Metadata] with its start time.
 */
class CallbackMetadataDecoder(
    private val metadataDecoder: MetadataDecoder,
    var onDecoded: ((Metadata, Double) -> Unit)?
) : MetadataDecoder {

    override fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
        // onDecoded fires only when the wrapped decoder returns non-null metadata, and may be
        // null. The decoded metadata is returned unchanged either way.
        return metadataDecoder.decode(inputBuffer)?.also { metadata ->
            // Remove the fixed offset from the buffer timestamp before converting it to seconds
            onDecoded?.invoke(metadata, HandlerUtils.microsToSeconds(inputBuffer.timeUs - 1_000_000_000_000L))
        }
    }
}
