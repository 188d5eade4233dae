/*
 * Turns ExoPlayer's track groups into player audio tracks, each mapped to its list of audio
 * qualities. Only audio groups that hold at least one format are kept. Each kept group gets an ID
 * from the ID storage, a default flag and its qualities from the quality translator. Tracks whose
 * quality list is empty are reported to the deficiency sink and left out of the returned map.
 */
package com.bitmovin.player.audio

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.audio2.AudioQualityTranslator
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.source.SourceProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import javax.inject.Inject

internal class AudioTrackMapper @Inject constructor(
    sourceId: String,
    sourceProvider: SourceProvider,
    private val audioQualityTranslator: AudioQualityTranslator,
    private val deficiencyService: SourceEventSink,
    private val audioTrackIdStorage: AudioTrackIdStorage
) : AudioTrackTranslator {

    /**
     * Resolved once at construction, so the source with this ID must already be known to the
     * provider when the mapper is created.
     */
    private val sourceConfig = sourceProvider.getSourceById(sourceId).config

    override fun mapAudioTracks(
        trackGroupInfos: List<TracksInfo.TrackGroupInfo>,
        mappedTrackInfo: MappedTrackInfo,
        defaultTrackId: String?
    ): Map<AudioTrack, List<AudioQuality>> {
        return trackGroupInfos
            .filter { trackGroupInfo ->
                trackGroupInfo.trackType == C.TRACK_TYPE_AUDIO && trackGroupInfo.trackGroup.length > 0
            }
            .map { exoPlayerTrackGroupInfo ->
                val trackId = audioTrackIdStorage.getTrackId(exoPlayerTrackGroupInfo.trackGroup)

                // A given default ID decides by equality alone. For example, with defaultTrackId
                // "a", track "b" is not default even if ExoPlayer selected it. Only a null default
                // ID falls back to ExoPlayer's selection flag.
                val isDefault = defaultTrackId?.let { trackId == it }
                    ?: exoPlayerTrackGroupInfo.isSelected

                val track = AudioTrackFactory.createAudioTrack(
                    exoPlayerTrackGroupInfo.trackGroup,
                    sourceConfig,
                    trackId,
                    isDefault
                )
                val availableQualities = audioQualityTranslator.getAudioQualities(exoPlayerTrackGroupInfo.trackGroup, mappedTrackInfo)
                // In partition, first holds the pairs with empty quality lists and second holds
                // the rest. If two tracks compare equal, toMap keeps the later pair.
                track to availableQualities
            }.partition { (_, availableQualities) ->
                // split off audio tracks with an empty list of qualities
                availableQualities.isEmpty()
            }.apply {
                // report audio tracks with an empty list of qualities as a deficiency
                first.forEach { (track, _) ->
                    AudioTrackFactory.reportFilteredAudioTrack(deficiencyService, track)
                }
            }.second.toMap()
    }
}
