/*
 * Turns an ExoPlayer audio Format into the player's AudioQuality, and reports formats that were
 * filtered out as source warnings.
 */
package com.bitmovin.player.audio2

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.media.LabelResolver
import com.google.android.exoplayer2.Format
import java.util.UUID

internal fun createAudioQuality(
  format: Format,
  sourceConfig: SourceConfig,
): AudioQuality {
  // A format without an ID gets a random UUID, so the same format can get a different ID on each
  // call. The default label is the bitrate in whole kilobits: 128500 becomes "128kbps".
  // LabelResolver may then replace that label.
  return AudioQuality(
    format.id ?: UUID.randomUUID().toString(),
    "${format.bitrate / 1000}kbps",
    format.bitrate,
    format.codecs,
  ).let { audioQuality ->
    audioQuality.copy(label = LabelResolver.resolveLabel(sourceConfig, audioQuality))
  }
}

internal fun reportFilteredFormat(
  eventSink: SourceEventSink,
  format: Format,
) {
  eventSink.emitWarningEvent(
    SourceEvent.Warning(
      SourceWarningCode.MediaFiltered,
      "The audio quality with ID ${format.id}, " +
        "language ${format.language}, codecs ${format.codecs} and bitrate ${format.bitrate} " +
        "was filtered out of the source",
    ),
  )
}
