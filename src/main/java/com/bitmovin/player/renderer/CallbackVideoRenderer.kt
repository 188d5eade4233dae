/*
 * Extends ExoPlayer's MediaCodec video renderer so that a callback runs after each output buffer
 * is sent for rendering, and so that the set-output-surface workaround can be forced on configured
 * devices. Frames reach the screen through either renderOutputBuffer or its V21 variant. Both
 * overrides call super first and then the callback.
 */
package com.bitmovin.player.renderer

import android.content.Context
import android.os.Handler
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.di.singletons.AndroidVersion
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

internal class CallbackVideoRenderer(
    private val onFrameRenderedBlock: () -> Unit,
    private val devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    allowedVideoJoiningTimeMs: Long,
    enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    maxDroppedVideoFrameCountToNotify: Int,
) : MediaCodecVideoRenderer(
    context,
    codecAdapterFactory,
    mediaCodecSelector,
    allowedVideoJoiningTimeMs,
    enableDecoderFallback,
    eventHandler,
    eventListener,
    maxDroppedVideoFrameCountToNotify
) {

    /**
     * Returns true when the base renderer already requires the workaround, or when any listed
     * description matches this device. A ModelName is compared with AndroidVersion.model and a
     * DeviceName with AndroidVersion.device, each by exact string equality, so an empty list
     * leaves the base decision unchanged.
     */
    public override fun codecNeedsSetOutputSurfaceWorkaround(name: String): Boolean {
        return super.codecNeedsSetOutputSurfaceWorkaround(name) || devicesThatRequireSurfaceWorkaround.any {
            when (it) {
                is DeviceDescription.ModelName -> AndroidVersion.model == it.name
                is DeviceDescription.DeviceName -> AndroidVersion.device == it.name
            }
        }
    }

    override fun renderOutputBuffer(
        codec: MediaCodecAdapter,
        index: Int,
        presentationTimeUs: Long
    ) {
        super.renderOutputBuffer(codec, index, presentationTimeUs)
        // Runs only after super has handed the buffer back for rendering, so the callback follows
        // the frame submission; if super throws, the callback is skipped.
        onFrameRenderedBlock()
    }

    override fun renderOutputBufferV21(
        codec: MediaCodecAdapter,
        index: Int,
        presentationTimeUs: Long,
        releaseTimeNs: Long
    ) {
        super.renderOutputBufferV21(codec, index, presentationTimeUs, releaseTimeNs)
        // Same ordering as renderOutputBuffer, for the path that also passes a release time in
        // nanoseconds.
        onFrameRenderedBlock()
    }
}
