package com.bitmovin.player.media.subtitle.vtt

/**
 * The WebVTT settings of one cue as the web UI reads them: [line] and [position] in percent (the
 * line as a line number when [snapToLines]), [size] in percent of the video width.
 */
data class VttProperties(
    val vertical: VttVertical,
    val line: VttLine,
    val lineAlign: VttLineAlign,
    val snapToLines: Boolean,
    val size: Float,
    val align: VttAlign,
    val position: VttPosition,
    val positionAlign: VttPositionAlign,
)
