/*
 * Customizes ExoPlayer's default renderer set. Metadata renderers decode through a wrapper that
 * reports each decoded item with its position and the renderer's index. Text renderers use a
 * SubtitleDecoderSelector that reads the TTML-region flag through a lambda. Video renderers are
 * CallbackVideoRenderer instances that carry the frame callback and the device list.
 * DefaultRenderersFactory calls these methods while it assembles its renderers, and each one
 * appends to the shared out list it is given.
 */
package com.bitmovin.player.renderer

import android.content.Context
import android.os.Looper
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.metadata.CallbackMetadataDecoderFactory
import com.bitmovin.player.subtitle3.SubtitleDecoderSelector
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.text.TextRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener
import android.os.Handler

/**
 * A [DefaultRenderersFactory] that adds a handler to metadata renderers and uses a custom subtitle decoder factory
 * for text renderers.
 *
 * @param context The [Context].
 * @param onMetadataDecodedListener A handler for metadata emitted by the renderers created by this factory.
 */
internal class RendererFactory(
    context: Context,
    private val onMetadataDecodedListener: (Metadata, Double, Int) -> Unit,
    private val onFrameRenderedBlock: () -> Unit,
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean,
    private val devicesThatRequireSurfaceWorkaround: List<DeviceDescription>
) : DefaultRenderersFactory(context) {

    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // Read before adding, so it equals this renderer's position in out. For example, if out
        // already holds 3 renderers, the listener receives index 3.
        val rendererIndex = out.size
        // Because super is not called, this is the only metadata renderer added. The wrapper
        // decodes with ExoPlayer's default decoder factory and forwards each result, with its
        // Double position, to onMetadataDecodedListener.
        out.add(
            MetadataRenderer(
                output, outputLooper, CallbackMetadataDecoderFactory(
                    MetadataDecoderFactory.DEFAULT
                ) { metadata, currentPosition ->
                    onMetadataDecodedListener(
                        metadata,
                        currentPosition,
                        rendererIndex
                    )
                }
            )
        )
    }

    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        // This is the only text renderer added. The workaround lambda is passed without being
        // invoked, so the selector can read its current value each time it consults it.
        out.add(
            TextRenderer(
                output,
                outputLooper,
                SubtitleDecoderSelector(shouldApplyTtmlRegionWorkaround)
            )
        )
    }

    /**
     * Every parameter supplied by the base factory is passed through unchanged; only the frame
     * callback and the device list are added. The base's maxDroppedFramesToRender becomes the
     * renderer's maxDroppedVideoFrameCountToNotify.
     */
    public override fun createMediaCodecVideoRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        allowedVideoJoiningTimeMs: Long,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        maxDroppedFramesToRender: Int
    ) = CallbackVideoRenderer(
        onFrameRenderedBlock,
        devicesThatRequireSurfaceWorkaround,
        context,
        codecAdapterFactory,
        mediaCodecSelector,
        allowedVideoJoiningTimeMs,
        enableDecoderFallback,
        eventHandler,
        eventListener,
        maxDroppedFramesToRender
    )
}
