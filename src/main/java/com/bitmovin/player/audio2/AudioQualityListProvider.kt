/*
 * Builds the AudioQuality list for one track group. Each format is checked against the
 * TrackMatcher for the audio track type. Filtered formats are reported as MediaFiltered warnings
 * and dropped, and the rest are converted using the source's config. That config is looked up
 * once, by source ID, at construction.
 */
package com.bitmovin.player.audio2

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.source2.toFormatList
import com.bitmovin.player.track2.TrackMatcher
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import javax.inject.Inject

internal class AudioQualityListProvider @Inject constructor(
  sourceId: String,
  sourceProvider: SourceProvider,
  private val mediaFormatFilter: TrackMatcher,
  private val deficiencyService: SourceEventSink,
) : AudioQualityTranslator {

  private val sourceConfig: SourceConfig = sourceProvider.getSourceById(sourceId).config

  override fun getAudioQualities(
    trackGroup: TrackGroup,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
  ): List<AudioQuality> = trackGroup.toFormatList()
    .mapNotNull { format ->
      when {
        // Returning null makes mapNotNull drop the format, so the result can be shorter than the
        // group or empty.
        mediaFormatFilter.isTrackFilteredOut(format, mappedTrackInfo, trackGroup, C.TRACK_TYPE_AUDIO) -> {
          reportFilteredFormat(deficiencyService, format)
          null
        }

        else -> createAudioQuality(format, sourceConfig)
      }
    }
}
