package com.bitmovin.player.metadata

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataDecoder
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory

/**
 * A factory for [CallbackMetadataDecoder] instances.
 *
 * @property metadataDecoderFactory The factory to create the underlying [MetadataDecoder] instances.
 * @property onDecoded Callback that is triggered after a metadata event is decoded.
 */
class CallbackMetadataDecoderFactory(
    private val metadataDecoderFactory: MetadataDecoderFactory,
    private val onDecoded: ((Metadata, Double) -> Unit)?
) : MetadataDecoderFactory {

    /**
     * Format support is decided only by the wrapped factory, so wrapping never changes which
     * formats are accepted.
     */
    override fun supportsFormat(format: Format): Boolean = metadataDecoderFactory.supportsFormat(format)

    /**
     * Every decoder created here shares the same onDecoded callback.
     */
    override fun createDecoder(format: Format): MetadataDecoder = CallbackMetadataDecoder(
        metadataDecoder = metadataDecoderFactory.createDecoder(format),
        onDecoded = onDecoded
    )
}
