/*
 * Maps ExoPlayer Format values to VideoQuality objects and reports formats removed from playback.
 * A removed format is sent to the sink as a MediaFiltered warning whose message lists its id,
 * codecs, size and bitrate.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.media.LabelResolver.resolveLabel
import com.google.android.exoplayer2.Format
import java.util.UUID

internal fun reportFilteredQuality(sink: SourceEventSink, format: Format) {
    sink.emitFilteredWarning(format)
}

private fun SourceEventSink.emitFilteredWarning(format: Format) {
    this.emitWarningEvent(
        SourceEvent.Warning(
            SourceWarningCode.MediaFiltered,
            "The video quality with ID ${format.id}, codecs " +
                "${format.codecs}, width ${format.width}, " +
                "height ${format.height} and bitrate ${format.bitrate} " +
                "was filtered out of the playback session",
        ),
    )
}

/**
 * A null format id is replaced by a random UUID, so repeated calls for the same format give
 * different ids. Example default label: width 1280, height 720 and bitrate 2500999 give "1280x720,
 * 2500kbps", because the integer division truncates.
 */
internal fun Format.createVideoQuality(sourceConfig: SourceConfig): VideoQuality =
    VideoQuality(
        id = this.id ?: UUID.randomUUID().toString(),
        label = "${this.width}x${this.height}, ${this.bitrate / 1000}kbps",
        bitrate = this.bitrate,
        codec = this.codecs,
        frameRate = this.frameRate,
        width = this.width,
        height = this.height,
    ).let {
        // resolveLabel receives the quality with the default label, and copy replaces only the
        // label field.
        val label = resolveLabel(sourceConfig, it)
        it.copy(label = label)
    }
