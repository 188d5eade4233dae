/*
 * Maps each format in an ExoPlayer video track group to a video quality. Formats that the track
 * matcher filters out as video tracks are left out, and each one is reported through the event
 * sink.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.track2.TrackMatcher
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import javax.inject.Inject

internal class VideoQualityMapper @Inject constructor(
    private val sourceId: String,
    private val deficiencyService: SourceEventSink,
    private val mediaFormatFilter: TrackMatcher,
    private val sourceProvider: SourceProvider,
) : VideoQualityProvider {

    override fun getVideoQualities(
        trackGroup: TrackGroup,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): List<VideoQuality> {
        return buildList {
            repeat(trackGroup.length) {
                val format = trackGroup.getFormat(it)
                val quality =
                    if (mediaFormatFilter.isTrackFilteredOut(format, mappedTrackInfo, trackGroup, C.TRACK_TYPE_VIDEO)) {
                        reportFilteredQuality(deficiencyService, format)
                        null
                    } else {
                        // The source is looked up by id for every kept format.
                        val sourceConfig = sourceProvider.getSourceById(sourceId).config
                        format.createVideoQuality(sourceConfig)
                    }
                quality?.let {
                    add(it)
                }
            }
        }
    }
}
