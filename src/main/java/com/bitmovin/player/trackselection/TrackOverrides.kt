/*
 * Turns the player's audio, video and subtitle choices into ExoPlayer track selection overrides.
 * Each public set function delegates to a private apply function. That function looks up the
 * matching TrackGroup in the mapped track info for the first renderer of the needed type and
 * writes one override per type into a caller-owned TrackSelectionOverrides.Builder. Audio groups
 * are resolved through AudioTrackIdStorage and matched back to the renderer's group array, while
 * video and subtitle tracks are found by format id. Subtitles also toggle the text renderer on the
 * parameters builder, so the caller must apply both builders afterwards.
 */
package com.bitmovin.player.trackselection

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.audio.AudioTrackIdStorage
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.source2.toFormatList
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.activeSelectedAudio
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides

internal fun setAudioOverrides(
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    audioTrackIdStorage: AudioTrackIdStorage,
    selectedAudioTrack: AudioTrack?,
    selectedAudioQuality: AudioQuality,
    selectedAudioTrackToSelect: AudioTrack?,
) {
    applyAudioOverride(
        trackSelectionOverridesBuilder,
        mappedTrackInfo,
        audioTrackIdStorage,
        selectedAudioTrack,
        selectedAudioQuality,
        selectedAudioTrackToSelect,
    )
}

/**
 * Returns the active audio track only when the given period is the current one, so other periods
 * get null and thus no fallback.
 */
private fun findAudioTrackForPeriod(mediaPeriodId: MediaPeriodId, sourceState: ActiveSelection): AudioTrack? {
    if (PeriodKey.create(mediaPeriodId.periodUid) == sourceState.currentPeriodKey.value) {
        return sourceState.activeSelectedAudio()?.track
    }
    return null
}

internal fun setSubtitleOverrides(
    parametersBuilder: DefaultTrackSelector.ParametersBuilder,
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    selectedSubtitleTrack: SubtitleTrack?,
) {
    applySubtitleOverride(parametersBuilder, trackSelectionOverridesBuilder, mappedTrackInfo, selectedSubtitleTrack)
}

internal fun setVideoOverrides(
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    selectedVideoQuality: VideoQuality,
) {
    applyVideoOverride(trackSelectionOverridesBuilder, mappedTrackInfo, selectedVideoQuality)
}

internal fun resolveAudioTrack(mediaPeriodId: MediaPeriodId, sourceState: ActiveSelection): AudioTrack? {
    return findAudioTrackForPeriod(mediaPeriodId, sourceState)
}

private fun applyAudioOverride(
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    audioTrackIdStorage: AudioTrackIdStorage,
    preferredAudioTrack: AudioTrack?,
    preferredAudioQuality: AudioQuality,
    fallbackTrackToSelect: AudioTrack?,
) {
    // Nothing is overridden when neither a track nor a fixed quality was chosen. A fixed quality
    // alone still forces the fallback group: with a null preferred track and quality id b, the
    // active track's group is applied, restricted to format b.
    if (preferredAudioTrack == null && preferredAudioQuality.id == "auto") return
    val trackGroupForPreferredAudioTrack = preferredAudioTrack?.let {
        findMatchingAudioTrackGroup(mappedTrackInfo, audioTrackIdStorage.findTrackGroup(preferredAudioTrack.id))
    }
    val trackGroupForFallbackTrack = fallbackTrackToSelect?.let {
        findMatchingAudioTrackGroup(mappedTrackInfo, audioTrackIdStorage.findTrackGroup(fallbackTrackToSelect.id))
    }

    // The preferred track's group wins, the fallback is only used when it is missing
    val toApply = trackGroupForPreferredAudioTrack ?: trackGroupForFallbackTrack ?: return

    // setOverrideForType replaces any override already held for the audio type, so only one audio
    // group is forced.
    trackSelectionOverridesBuilder.setOverrideForType(
        TrackSelectionOverrides.TrackSelectionOverride(
            toApply,
            getQualityTrackIndices(toApply, preferredAudioQuality.id),
        ),
    )
}

/**
 * Picks the track index whose format id equals the quality id: formats a, b, c with id b give [1].
 * Auto, or an id absent from the group, gives an empty list.
 */
private fun getQualityTrackIndices(selectedAudioGroup: TrackGroup, qualityId: String): List<Int> {
    if (qualityId == "auto") {
        return emptyList()
    }

    val audioTrackIndex = selectedAudioGroup.toFormatList().indexOfFirst { it.id == qualityId }
        .takeIf { it != -1 } ?: return emptyList()

    return listOf(audioTrackIndex)
}

private fun applyVideoOverride(
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    selectedVideoQuality: VideoQuality,
) {
    // Automatic quality keeps whatever video override the base parameters carried.
    if (selectedVideoQuality == AutoVideoQuality.AUTO) return

    val videoTrackOverride = findTrackIdentifier(
        mappedTrackInfo,
        selectedVideoQuality.id,
        C.TRACK_TYPE_VIDEO,
    )?.toTrackSelectionOverride()

    // No override is written when no video format has that id.
    videoTrackOverride?.let { trackSelectionOverridesBuilder.setOverrideForType(it) }
}

private fun applySubtitleOverride(
    parametersBuilder: DefaultTrackSelector.ParametersBuilder,
    trackSelectionOverridesBuilder: TrackSelectionOverrides.Builder,
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    selectedSubtitleTrack: SubtitleTrack?,
) {
    // A null subtitle turns the whole text renderer off instead of overriding a track.
    if (selectedSubtitleTrack == null) {
        parametersBuilder.setRendererDisabled(
            findRendererIndex(mappedTrackInfo, C.TRACK_TYPE_TEXT),
            true,
        )
        return
    }
    // Enables the text renderer explicitly, so a disabled flag carried in the base parameters does
    // not suppress the chosen track.
    parametersBuilder.setRendererDisabled(
        findRendererIndex(mappedTrackInfo, C.TRACK_TYPE_TEXT),
        false,
    )

    val subtitleTrackOverride = findTrackIdentifier(
        mappedTrackInfo,
        selectedSubtitleTrack.id,
        C.TRACK_TYPE_TEXT,
    )?.toTrackSelectionOverride()

    subtitleTrackOverride?.let { trackSelectionOverridesBuilder.setOverrideForType(it) }
}

/**
 * Scans every group of the first renderer of the given type and returns the first format whose id
 * matches, as its group and its index within that group. Returns null when no renderer has that
 * type or no id matches.
 */
private fun findTrackIdentifier(
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    qualityId: String,
    trackType: Int,
): TrackIdentifier? {
    val trackRendererIndex = findRendererIndex(mappedTrackInfo, trackType)
    if (trackRendererIndex == -1) return null

    for (trackGroupIndex in 0 until mappedTrackInfo.getTrackGroups(trackRendererIndex).length) {
        //loop through all formats
        for (trackFormatIndex in 0 until mappedTrackInfo.getTrackGroups(trackRendererIndex)[trackGroupIndex].length) {
            if (mappedTrackInfo.getTrackGroups(trackRendererIndex)[trackGroupIndex].getFormat(trackFormatIndex).id
                == qualityId) {
                return TrackIdentifier(
                    mappedTrackInfo.getTrackGroups(trackRendererIndex)[trackGroupIndex],
                    trackFormatIndex,
                )
            }
        }
    }
    return null
}

private fun TrackIdentifier.toTrackSelectionOverride() = TrackSelectionOverrides.TrackSelectionOverride(
    this.trackGroup,
    listOf(this.trackIndex),
)

/**
 * Returns the first renderer of the given type, or -1 when none exists.
 */
private fun findRendererIndex(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, type: Int): Int {
    for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
        if (mappedTrackInfo.getRendererType(rendererIndex) == type) return rendererIndex
    }
    return -1
}

/**
 * Returns the renderer's own group that equals the one stored for the track id, so the override
 * refers to a group ExoPlayer currently maps. If several groups are equal the last one wins, and
 * null means no match.
 */
private fun findMatchingAudioTrackGroup(
    mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    trackGroup: TrackGroup?,
): TrackGroup? {
    val trackGroupArrayForType = mappedTrackInfo.getTrackGroups(findRendererIndex(mappedTrackInfo, C.TRACK_TYPE_AUDIO))

    var candidateTrackGroup: TrackGroup? = null

    for (trackGroupIndex in 0 until trackGroupArrayForType.length) {
        if (trackGroupArrayForType[trackGroupIndex] == trackGroup) {
            candidateTrackGroup = trackGroupArrayForType[trackGroupIndex]
        }
    }

    return candidateTrackGroup
}
