/*
 * Contract for turning an ExoPlayer track group and its mapping info into the audio qualities the
 * player exposes.
 */
package com.bitmovin.player.audio2

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

interface AudioQualityTranslator {
  fun getAudioQualities(
    trackGroup: TrackGroup,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
  ): List<AudioQuality>
}
